/*
 * Stacks child controls along one axis of a page container, sizes and positions them, and can play
 * an entrance animation over them. Factory methods build each kind of control and hand it to
 * addChild, which registers it with the page, records it in the children list and attaches it to a
 * view. When the parent passes down a size range, applyOffset measures the children in three
 * passes and commits the size they use as the viewport. relayout then walks the list, and
 * computePosition and computeCrossPosition give each child's centre, sharing a cursor that
 * resetCursor sets before every walk. playAnimation captures each child's laid-out transform,
 * moves the children to a start pose and schedules transitions back to it.
 */
package app.ui.controls;

import app.ui.controls.Animations.AnimationType;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Point2D;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;

public class LayoutContainer extends PageContainer {

    /**
     * Where a child sits on the cross axis: against the start edge, against the end edge, or, for
     * centre, at alignmentPercent of the container's cross size.
     */
    public enum Alignment {
        CONTROL_ALIGNMENT_CENTRE,
        CONTROL_ALIGNMENT_TOP_LEFT,
        CONTROL_ALIGNMENT_BOTTOM_RIGHT
    }

    public enum Direction {
        DIRECTION_VERTICAL,
        DIRECTION_HORIZONTAL
    }

    /**
     * How children are spread along the main axis: evenly spaced centres, spread from the first
     * edge to the last, packed from the start, packed from the end, or left untouched, since NONE
     * skips measuring and positioning.
     */
    public enum Placement {
        PLACEMENT_EVEN,
        PLACEMENT_EVEN_FILL,
        PLACEMENT_FROM_TOP_LEFT,
        PLACEMENT_FROM_BOTTOM_RIGHT,
        PLACEMENT_NONE
    }

    /**
     * DUMMY containers attach their children outside their own layer and show or hide them one by
     * one; BUTTON applies a horizontal button-row preset.
     */
    public enum ControlContainerType {
        CONTROL_CONTAINER_STANDARD,
        CONTROL_CONTAINER_BUTTON,
        CONTROL_CONTAINER_DUMMY
    }

    /**
     * Gap between neighbouring children and around the edges; initOnChild sets it to the theme
     * padding.
     */
    private float spacing;

    private ControlContainerType containerType;

    private Direction direction;

    /**
     * Percentage, 0 to 100, of the container's cross size used by centre alignment; 50 puts the
     * child's centre in the middle.
     */
    private float alignmentPercent;

    private Placement placement;

    private Alignment alignment;

    private SafeList children;

    private AnimationType animation;

    /**
     * Delay step between consecutive children's animations: child i waits animationDelay * i, so
     * the default 0 starts them all together.
     */
    private float animationDelay;

    /**
     * Running main-axis position used by the packed placements; resetCursor sets it and each
     * placed child advances it, so it is only meaningful within one relayout.
     */
    private float cursor;

    public void setAlignment(Alignment value) {
        alignment = value;
    }

    /**
     * The button preset only lasts if this runs after initOnChild, which resets these fields to
     * defaults; setters called later can still override its placement, direction and animation.
     */
    public void setControlContainerType(ControlContainerType value) {
        containerType = value;

        // Override containers for buttons
        if (containerType == ControlContainerType.CONTROL_CONTAINER_BUTTON) {
            setActive(false);
            setPlacement(Placement.PLACEMENT_FROM_TOP_LEFT);
            setDirection(Direction.DIRECTION_HORIZONTAL);

            // Set default animation for button containers
            setAnimation(AnimationType.ANIMATION_BOTTOM);
        }
    }

    public void setDirection(Direction value) {
        direction = value;
    }

    public void setPlacement(Placement value) {
        placement = value;
    }

    /**
     * Resets spacing, type, direction, placement, alignment, animation and the children list, so
     * values set before this call are lost.
     */
    @Override
    protected void initOnChild() {
        // Default spacing for containers
        spacing = ThemeStyle.getPadding();

        // Defaults
        containerType = ControlContainerType.CONTROL_CONTAINER_STANDARD;
        direction = Direction.DIRECTION_VERTICAL;
        placement = Placement.PLACEMENT_FROM_TOP_LEFT;
        alignment = Alignment.CONTROL_ALIGNMENT_CENTRE;
        children = new SafeList();
        animation = AnimationType.ANIMATION_NONE;

        // No delay between animations
        animationDelay = 0;

        // Half of container
        alignmentPercent = 50;
    }

    /**
     * Puts the cursor where the first packed child begins: spacing in from the start edge, or for
     * bottom/right packing the major size minus spacing, e.g. height 400 and spacing 10 give 390.
     * The EVEN placements get spacing too but never read the cursor.
     */
    private void resetCursor() {
        // Fill cursor with start position
        cursor = 0;
        if ((placement == Placement.PLACEMENT_FROM_TOP_LEFT) || (placement == Placement.PLACEMENT_EVEN) || (placement == Placement.PLACEMENT_EVEN_FILL)) {
            cursor = spacing;
        } else if (placement == Placement.PLACEMENT_FROM_BOTTOM_RIGHT) {
            float containerMajorSize;
            if (direction == Direction.DIRECTION_VERTICAL) {
                containerMajorSize = getHeight() - spacing;
            } else {
                containerMajorSize = getWidth() - spacing;
            }
            cursor = containerMajorSize;
        }
    }

    /**
     * Positions the children in list order after a cursor reset, which is needed because the
     * packed placements advance the cursor child by child.
     */
    private void relayout() {
        if (placement != Placement.PLACEMENT_NONE) {
            // Reset cursor
            resetCursor();

            // Layout all children
            int elementsCount = children.count();
            for (int j = 0; j < elementsCount; ++j) {
                Control control = (Control) children.at(j);
                placeChild(control, j);
            }
        }
    }

    @Override
    public void applyOffset(SizeRange ba) {
        super.applyOffset(ba);
        if (placement != Placement.PLACEMENT_NONE) {
            // fsep is one spacing on each side of the cross axis.
            float fsep = spacing * 2.0f;
            Size sdelta = ba.getMin();
            float sx = sdelta.width;
            float sy = sdelta.height;

            // Free space on the major axis and limit on the minor axis
            float invdx = sx;
            float minorSize = sy - fsep;
            if (direction == Direction.DIRECTION_VERTICAL) {
                minorSize = sx - fsep;
                invdx = sy;
            }

            // Used size on the major and minor axis
            float px = 0;
            float py = 0;

            // Space each child of a later pass may take, shared among the children not yet placed
            float maxChildWidthIfResizable = 0;

            // Maximum child space
            float maxSpace = AppHelper.getGlobal().getScreenState().getMaxWidth();

            // Layout all children in three passes, each child in the pass it asks for
            int visibleChildrenCount = 0;
            // A child's pass comes from its getLayoutPass; a TextArea in a horizontal container
            // reports 2, so it is measured last and shares the major space the earlier passes
            // left.
            for (int j = 0; j <= 2; ++j) {
                for (int i = 0; i < children.count(); ++i) {
                    Control control = (Control) children.at(i);

                    // Only children belonging to the current pass
                    if (j != control.getLayoutPass()) {
                        continue;
                    }

                    // Apply separator before the first element
                    if (visibleChildrenCount == 0) {
                        invdx -= spacing;
                        px += spacing;
                    }
                    ++visibleChildrenCount;

                    // Compute the max size we can assign to the current child
                    float sc = (j > 1) ? maxChildWidthIfResizable : invdx;
                    Size limitSize = new Size(sc, minorSize);
                    if (direction == Direction.DIRECTION_VERTICAL) {
                        limitSize = new Size(minorSize, sc);
                    }

                    // Image pickers only get half of the maximum width
                    float maxChildSpace = maxSpace;
                    if (control.getControlType() == Control.ControlType.CONTROL_TYPE_IMAGE_PICKER) {
                        maxChildSpace = maxChildSpace * 0.5f;
                    }
                    // The cap applies to the width whichever axis is major, so image pickers are
                    // held to half the screen state's maximum width.
                    if (limitSize.width > maxChildSpace) {
                        limitSize.width = maxChildSpace;
                    }
                    // The child sizes itself within the limit, and its resulting full size is read
                    // back below.
                    control.applySizeRange(new SizeRange(limitSize));

                    Size elementSize = control.getFullSize();
                    float cw = 0;
                    float ch = 0;
                    if (direction == Direction.DIRECTION_VERTICAL) {
                        invdx -= elementSize.height;
                        px += elementSize.height;

                        // Increase preferred viewport size
                        ch = elementSize.width + fsep;

                        // Assign maximum child size, limited to the available size
                        if (py < ch) {
                            py = sx;
                            if (ch < py) {
                                py = ch;
                            }
                        }
                    } else {
                        invdx -= elementSize.width;
                        px += elementSize.width;

                        // Increase preferred viewport size
                        cw = elementSize.height + fsep;

                        // Assign maximum child size, limited to the available size
                        if (py < cw) {
                            py = sy;
                            if (cw < py) {
                                py = cw;
                            }
                        }
                    }

                    // Move remaining space: spacing
                    invdx -= spacing;
                    px += spacing;
                }

                // Share the remaining space among the children not placed yet
                int resizableChildrenCount = children.count() - visibleChildrenCount;
                maxChildWidthIfResizable = resizableChildrenCount > 0  ? (invdx - spacing * (float) resizableChildrenCount) / (float) resizableChildrenCount : 0;
            }

            // Commit the used size as viewport size
            Size sizeToCommit = new Size(px, py);
            if (direction == Direction.DIRECTION_VERTICAL) {
                sizeToCommit = new Size(py, px);
            }
            setViewportSize(ba.clamp(sizeToCommit));
            // Runs last so every child has been sized by applySizeRange before its position is
            // computed from its full size.
            relayout();
        }
    }

    /**
     * Returns a child's centre x: alignment decides it in vertical containers and placement in
     * horizontal ones. The packed placements also advance the cursor, so each child must be asked
     * once and in order.
     */
    private float computePosition(Control control, int index) {
        // Compute position on the horizontal axis
        Size elementSize = control.getFullSize();
        float ww = 0;
        if (direction == Direction.DIRECTION_VERTICAL) {
            if (alignment == Alignment.CONTROL_ALIGNMENT_TOP_LEFT) {
                ww = spacing + (elementSize.width / 2.0f);
            } else if (alignment == Alignment.CONTROL_ALIGNMENT_BOTTOM_RIGHT) {
                // Example: width 300, spacing 10 and child width 40 give centre 270, which leaves
                // the right edge 10 in.
                ww = getWidth() - spacing - elementSize.width / 2.0f;
            } else {
                ww = alignmentPercent / 100.0f * getWidth();
            }
        } else {
            if (placement == Placement.PLACEMENT_EVEN) {
                float containerMajorSize = getWidth();
                // Centres split the width into count + 1 equal gaps: width 400 with three children
                // gives 100, 200 and 300.
                ww = containerMajorSize / (children.count() + 1.0f) * (index + 1.0f);
            } else if (placement == Placement.PLACEMENT_EVEN_FILL) {
                // The first centre sits one margin in and the others spread so that the last
                // child's far edge keeps one margin: width 400, spacing 10, child width 40 and
                // three children give 30, 200 and 370.
                ww = spacing + elementSize.width / 2.0f;
                if (index != 0) {
                    float containerMajorSize = getWidth() - (spacing + elementSize.width / 2.0f);
                    ww = ww + (containerMajorSize - ww) / (children.count() - 1.0f) * index;
                }
            } else if (placement == Placement.PLACEMENT_FROM_TOP_LEFT) {
                // Cursor 10 and child width 40 give centre 30 and move the cursor to 60.
                ww = cursor + elementSize.width / 2.0f;
                cursor = cursor + elementSize.width + spacing;
            } else if (placement == Placement.PLACEMENT_FROM_BOTTOM_RIGHT) {
                // Cursor 390 and child width 40 give centre 370 and move the cursor to 340, the
                // right edge of the next child.
                ww = cursor - elementSize.width / 2.0f;
                cursor = ww - spacing - elementSize.width / 2.0f;
            }
        }
        return ww;
    }

    /**
     * Returns a child's centre y, mirroring computePosition with the axes swapped: alignment
     * decides it in horizontal containers and placement in vertical ones.
     */
    private float computeCrossPosition(Control control, int index) {
        // Compute position on the vertical axis
        Size elementSize = control.getFullSize();
        float pp = 0;
        if (direction == Direction.DIRECTION_HORIZONTAL) {
            if (alignment == Alignment.CONTROL_ALIGNMENT_TOP_LEFT) {
                pp = spacing + (elementSize.height / 2.0f);
            } else if (alignment == Alignment.CONTROL_ALIGNMENT_BOTTOM_RIGHT) {
                pp = getHeight() - spacing - elementSize.height / 2.0f;
            } else {
                pp = 0 + getHeight() * (alignmentPercent / 100.0f);
            }
        } else {
            if (placement == Placement.PLACEMENT_EVEN) {
                // Example: height 400 and three children give 100, 200 and 300.
                pp = (index + 1.0f) * (getHeight() / (children.count() + 1.0f));
            } else if (placement == Placement.PLACEMENT_EVEN_FILL) {
                pp = spacing + elementSize.height / 2.0f;
                if (index != 0) {
                    float containerMinorSize = getHeight() - (spacing + elementSize.height / 2.0f);
                    pp = pp + (containerMinorSize - pp) / (children.count() - 1.0f) * (float) index;
                }

            } else if (placement == Placement.PLACEMENT_FROM_TOP_LEFT) {
                pp = cursor + elementSize.height / 2.0f;
                cursor = cursor + elementSize.height + spacing;
            } else if (placement == Placement.PLACEMENT_FROM_BOTTOM_RIGHT) {
                pp = cursor - elementSize.height / 2.0f;
                // Moves the cursor past this child and one spacing, to where the next child's
                // bottom edge goes.
                cursor = cursor - elementSize.height - spacing;
            }
        }
        return pp;
    }

    /**
     * computePosition runs before computeCrossPosition, but for a given direction only one of them
     * touches the cursor, so the order does not change the result.
     */
    private void placeChild(Control control, int index) {
        Point2D getpos = new Point2D(computePosition(control, index), computeCrossPosition(control, index));
        control.setPosition(getpos);
    }

    /**
     * Start size for the entrance: zoom animations begin at 1.5 times the current size, e.g. 100
     * by 40 becomes 150 by 60; all other types keep it.
     */
    private Size scaledSize(Control toc, AnimationType at) {
        Size s = toc.getSize();
        if (at == AnimationType.ANIMATION_ZOOM) {
            s = new Size(s.width * 1.5f, s.height * 1.5f);
        }
        return s;
    }

    /**
     * Target size for step count: pulsing types grow even steps to twice the control's size (1.25
     * times for subtle) and send odd steps back to the captured size, so a double pulse grows,
     * returns, grows and returns.
     */
    private Size pulseSize(Control toc, AnimationType at, int count, PageTransform pt) {
        Size s = pt.getSize();
        boolean isPulsing = (at == AnimationType.ANIMATION_PULSE) || (at == AnimationType.ANIMATION_DOUBLE_PULSE) || (at == AnimationType.ANIMATION_PULSE_SUBTLE);
        if (isPulsing && (count % 2 == 0)) {
            float zoom = 2.0f;
            if (at == AnimationType.ANIMATION_PULSE_SUBTLE) {
                zoom = 1.25f;
            }
            s = new Size(toc.getSize().width * zoom, toc.getSize().height * zoom);
        }
        return s;
    }

    /**
     * Moves the child just off screen on the side the type names and keeps the other coordinate.
     * count is the child index, so alternating types switch sides between neighbours; for all
     * sides, indexes 0, 4 and 8 come from the left, 3, 6 and 9 from the right, other odd ones from
     * the bottom and 2 from the top.
     */
    private Point2D animationStart(Control toc, AnimationType at, int count) {
        float tmp;

        Point2D ptStart = toc.getPosition();
        if (at == AnimationType.ANIMATION_TOP) {
            ptStart.y = 0 - (toc.getSize().height / 2.0f);
        } else if (at == AnimationType.ANIMATION_ALTERNATE_LEFT_RIGHT) {
            if (count % 2 == 0) {
                ptStart.x = 0 - (toc.getSize().width / 2.0f);
            } else {
                Size sz = AppHelper.getScreenSize();
                ptStart.x = sz.width + (toc.getSize().width / 2.0f);
            }
        } else if (at == AnimationType.ANIMATION_LEFT) {
            // A child at least as wide as the container starts with its centre a full width left
            // of the edge; a narrower one starts half a width left, just out of view.
            tmp = (toc.getSize().width >= getWidth() ? toc.getSize().width : toc.getSize().width / 2.0f);
            ptStart.x = 0 - tmp;
        } else if (at == AnimationType.ANIMATION_RIGHT) {
            Size sz = AppHelper.getScreenSize();
            ptStart.x = sz.width + (toc.getSize().width / 2.0f);
        } else if (at == AnimationType.ANIMATION_BOTTOM) {
            ptStart.y = AppHelper.getScreenRect().size.height + (toc.getSize().height / 2.0f);
        } else if (at == AnimationType.ANIMATION_ALTERNATE_TOP_BOTTOM) {
            if (count % 2 != 0) {
                ptStart.y = AppHelper.getScreenRect().size.height + (toc.getSize().height / 2.0f);
            } else {
                ptStart.y = 0 - (toc.getSize().height / 2.0f);
            }
        } else if (at == AnimationType.ANIMATION_ALTERNATE_ALL_SIDES) {
            if (count % 4 == 0) {
                ptStart.x = 0 - (toc.getSize().width / 2.0f);
            } else if (count % 3 == 0) {
                Size sz = AppHelper.getScreenRect().size;
                ptStart.x = sz.width + (toc.getSize().width / 2.0f);
            } else if (count % 2 != 0) {
                ptStart.y = AppHelper.getScreenRect().size.height + (toc.getSize().height / 2.0f);
            } else {
                ptStart.y = 0 - (toc.getSize().height / 2.0f);
            }
        }

        return ptStart;
    }

    /**
     * Every step ends at the captured position.
     */
    private Point2D animationEnd(Control toc, AnimationType at, PageTransform ts) {
        return ts.getPosition();
    }

    private float animationDuration(AnimationType at) {
        return 0.3f;
    }

    /**
     * Transitions per child: a pulse needs a grow step and a return step, a double pulse two of
     * each, and every other type a single move.
     */
    private int animationSteps(AnimationType at) {
        if (at == AnimationType.ANIMATION_PULSE || at == AnimationType.ANIMATION_PULSE_SUBTLE) {
            return 2;
        } else if (at == AnimationType.ANIMATION_DOUBLE_PULSE) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * The parent container is set here because children read it; TextArea, for one, reads its
     * direction in getLayoutPass.
     */
    private void addChild(Control c) {
        // Register the control with the page
        getContainerListener().addControl(c);

        // Add to children list
        children.add(c);

        // Set controller for this child
        c.setParentContainer(this);

        // Dummy containers attach their children to the layer's popup container
        c.attachTo((containerType == ControlContainerType.CONTROL_CONTAINER_DUMMY) ? getContainerListener().getRootNode() : getLayer());
    }

    /**
     * Capturing has to come first: the captured positions and sizes are the end points, and
     * applyAnimationStart then overwrites them with the start pose.
     */
    @Override
    public void playAnimation() {
        if (animation != AnimationType.ANIMATION_NONE) {
            // Gather all child states
            SafeList all = captureChildTransforms();

            // Apply animations
            applyAnimationStart(animation);

            // Animate all children
            animateChildren(animation, all);
        }
    }

    private void applyAnimationStart(AnimationType at) {
        for (int i = 0; i < children.count(); ++i) {
            Control top = (Control) children.at(i);
            top.setPosition(animationStart(top, at, i));
            top.setSize(scaledSize(top, at));
        }
    }

    /**
     * Pairs each child with the transform captured at the same index, so the children list must
     * not change between capture and this call. Each child is hidden and its transition list is
     * scheduled after its staggered delay.
     */
    private void animateChildren(AnimationType at, SafeList all) {
        // This moves all children back to their captured location
        for (int i = 0; i < children.count(); ++i) {
            Control toc = (Control) children.at(i);
            PageTransform pts = (PageTransform) all.at(i);

            SafeList trs = new SafeList();

            // Build transitions for animation sequence requested
            int s = animationSteps(at);
            for (int j = 0; j < s; ++j) {
                Transition ms = new Transition();

                ms.setOpacity(toc.getBounds().getScale());

                // Request position to be changed
                ms.setInsets(animationEnd(toc, at, pts));

                // Specify size
                ms.setSize(pulseSize(toc, at, j, pts));

                // Animation duration
                ms.setDuration(animationDuration(at));

                // Schedule change
                trs.add(ms);
            }

            // Hide the child until its animation starts
            toc.setShown(false);

            // Stagger the start of each child's animation
            AppFacade.runAfterDelay(new ItemsTask(this, toc, trs), animationDelay * i);
        }
    }

    @Override
    public PageContainer.ContainerType getContainerType() {
        // Let parents know about my nature
        return PageContainer.ContainerType.PAGE_CONTAINER_CONTROL;
    }

    /**
     * Records the position, size and bounds scale of each child in list order, which is the order
     * animateChildren reads them by index.
     */
    private SafeList captureChildTransforms() {
        SafeList all = new SafeList();
        for (int i = 0; i < children.count(); i++) {
            Control control = (Control) children.at(i);
            PageTransform pts = new PageTransform();
            pts.setPosition(control.getPosition());
            pts.setSize(control.getSize());
            pts.setScale(control.getBounds().getScale());
            all.add(pts);
        }
        return all;
    }

    @Override
    public void setLayerShown(boolean flag) {
        // A dummy container's children are attached to the root node rather than this layer, so
        // showing or hiding the layer would miss them; each is toggled directly instead.
        if (containerType == ControlContainerType.CONTROL_CONTAINER_DUMMY) {
            int count = children.count();
            for (int i = 0; i < count; ++i) {
                Control child = (Control) children.at(i);
                child.setShown(flag);
            }
        } else {
            super.setLayerShown(flag);
        }
    }

    @Override
    public void clearChildren() {
        // Detaches every child's view, then starts a fresh list.
        for (int i = 0; i < children.count(); i++) {
            ((Control) children.at(i)).detach();
        }

        // Destroy the children list
        this.children = new SafeList();
    }

    public void setSpacing(float value) {
        spacing = value;
    }

    public float getSpacing() {
        return spacing;
    }

    public Direction getDirection() {
        return direction;
    }

    public ControlContainerType getControlContainerType() {
        return containerType;
    }

    public void setAnimation(AnimationType value) {
        animation = value;
    }

    /**
     * Builds a flat button, with a transparent background and no corner radius or border, taking
     * name as its caption and title as its value.
     */
    public ButtonControl addPanelWithLabel(Text title, Text name) {
        ButtonControl label = new ButtonControl();
        label.setCaption(name);

        label.setBackgroundColor(ColorValue.transparent());
        label.setValue(title);

        label.setCornerRadius(0.0f);

        // Strip button borders
        label.setBorderStyle(0.0f, ColorValue.transparent());

        // Add new panel to the list
        addChild(label);
        return label;
    }

    public ButtonControl addTitledPanel(Text title, Text name) {
        ButtonControl panel = new ButtonControl();
        panel.setCaption(name);

        panel.setValue(title);

        // Add new panel to the list
        addChild(panel);
        return panel;
    }

    /**
     * The blank still takes part in layout at that size even though it stays hidden.
     */
    public Control addHiddenControl(Text name) {
        // Measure the height of a one line label
        LabelControl button = new LabelControl();
        button.setValue(new Text("X"));

        // A blank control with that size
        Control blank = new AbstractControl();
        blank.setSize(button.getSize());
        blank.setCaption(name);

        // Add control to layout engine
        addChild(blank);

        // Blank controls stay invisible
        blank.setShown(false);
        return blank;
    }

    public CheckBox addCheckBox(Text title) {
        CheckBox ca = new CheckBox();
        ca.setCaption(title);

        // Add new panel to the list
        addChild(ca);
        return ca;
    }

    public AbstractControl addCaption(Text title) {
        AbstractControl ca = new AbstractControl();
        ca.setCaption(title);
        addChild(ca);
        return ca;
    }

    public TextFieldControl addTextField(Text title) {
        TextFieldControl ca = new TextFieldControl();
        ca.setCaption(title);
        addChild(ca);
        return ca;
    }

    public TextArea addTextArea(Text title) {
        TextArea ta = new TextArea();
        ta.setCaption(title);

        // The style index is the screen state's maximum row count; setStyle also resizes the area
        // to match.
        ta.setStyle(getAppController().getScreenState().getMaxRows());
        addChild(ta);
        return ta;
    }

    /**
     * The given text is the image path; the identifier is empty.
     */
    public ImageControl addImage(Text path) {
        return addImage(path, new Text(""));
    }

    public RadioGroup addRadioGroup(Text title) {
        RadioGroup radioGroup = new RadioGroup();
        radioGroup.setCaption(title);
        addChild(radioGroup);
        return radioGroup;
    }

    public SelectControl addSelect(Text title) {
        SelectControl select = new SelectControl();
        select.setCaption(title);
        addChild(select);
        return select;
    }

    public LabelControl addMultilineText(Text title) {
        return addMultilineField(title, new Text(""));
    }

    public ButtonControl addPanel(Text title) {
        // Callers pass an icon's path: a borderless button showing that icon ("" = no icon yet).
        if (title.length() > 0) return addButton(title, new Text(""));
        // An empty title gives a flat button with an empty value and an empty caption.
        return addPanelWithLabel(title, new Text(""));
    }

    public LabelControl addMultilineField(Text text, Text title) {
        LabelControl label = new LabelControl();
        label.setCaption(title);
        addChild(label);

        // Set text
        label.setValue(text);

        // Build multiline
        label.setWrap(true);
        return label;
    }

    public ImageControl addImage(Text path, Text title) {
        ImageControl page = new ImageControl();
        page.setCaption(title);
        page.setValue(path);

        // Add new input box to the list
        addChild(page);
        return page;
    }

    public AbstractControl addCaption() {
        return addCaption(new Text(""));
    }

    public ButtonControl addLabel(Text title) {
        return addTitledPanel(title, new Text(""));
    }

    /**
     * Goes through addHiddenControl, so it takes value by value of layout space while staying
     * hidden.
     */
    public Control addSpacer(float value) {
        // Spacer with a fixed square size
        Control spacer = addHiddenControl();
        spacer.setSize(new Size(value, value));
        return spacer;
    }

    public ImageControl addIcon(Text path) {
        return addImage(path);
    }

    /**
     * A line break is a hidden square spacer the size of the theme padding.
     */
    public Control addLineBreak() {
        return addSpacer();
    }

    public Control addSpacer() {
        return addSpacer(ThemeStyle.getPadding());
    }

    public Control addHiddenControl() {
        return addHiddenControl(new Text(""));
    }

    public LabelControl addText(Text title) {
        return addMultilineText(title);
    }

    /**
     * A borderless button showing the icon, registered under the name.
     */
    public ButtonControl addButton(Text icon, Text name) {
        // The button gets an empty value and the name as its caption; the icon is set after it has
        // been added.
        ButtonControl button = addPanelWithLabel(new Text(""), name);
        button.setIcon(icon);
        return button;
    }
}
