/*
 * Lays out child containers end to end along a vertical or horizontal direction, with an optional
 * overlay layout on top. The add methods create a control container, nested layout or table,
 * register it with this layout's container listener and attach its layer under this layout's
 * layer. applyOffset measures inactive children, shares any leftover length among active ones,
 * places the children one after another and stretches dummy controls and the overlay over the
 * whole area. The notify methods walk the same child tree depth first.
 */
package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.Point2D;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;

public class DirectionalLayout extends PageContainer {
    /**
     * Children in insertion order, which is also their order along the layout direction; the z
     * layer is never in this list.
     */
    private SafeList children;
    /**
     * Vertical unless setDirection is called; the default is set in initOnChild.
     */
    private LayoutDirection direction;
    private boolean hasZLayer;
    /**
     * Set only by addZLayout; hasZLayer stops a second one from being added.
     */
    private DirectionalLayout zLayer;
    /**
     * Natural size from the last applyOffset, before the range clamps it; an empty Size until
     * then.
     */
    private Size preferredSize = new Size();

    /**
     * Shared by all add methods except addZLayout, so each child is parented, named, appended and
     * registered with the same container listener.
     */
    private void attachChild(PageContainer child, Text name) {
        child.setParent(this);
        child.setName(name);
        this.children.append(child);
        this.getContainerListener().addContainer(child);
    }

    private boolean isDummyControl(PageContainer page) {
        // The type is checked first, so the cast to LayoutContainer runs only for control
        // containers.
        return page.getContainerType() == ContainerType.PAGE_CONTAINER_CONTROL && ((LayoutContainer) page).getControlContainerType() == LayoutContainer.ControlContainerType.CONTROL_CONTAINER_DUMMY;
    }

    public LayoutContainer addControl(LayoutContainer.ControlContainerType type) {
        return this.addNamedControl(type, new Text(""));
    }

    public LayoutContainer addNamedControl(LayoutContainer.ControlContainerType type, Text name) {
        LayoutContainer control = new LayoutContainer();
        // Children get this layout's container listener so that their own children register with
        // the same one.
        control.setContainerListener(this.getContainerListener());
        control.setControlContainerType(type);
        this.attachChild(control, name);
        this.getLayer().addChild(control.getLayer());
        return control;
    }

    public DirectionalLayout addLayout(LayoutDirection layoutDirection) {
        return this.addNamedLayout(layoutDirection, new Text(""));
    }

    public DirectionalLayout addNamedLayout(LayoutDirection layoutDirection, Text name) {
        DirectionalLayout layout = new DirectionalLayout();
        layout.setContainerListener(this.getContainerListener());
        layout.setDirection(layoutDirection);
        this.attachChild(layout, name);
        this.getLayer().addChild(layout.getLayer());
        return layout;
    }

    @Override
    public void applyOffset(SizeRange sizeRange) {
        super.applyOffset(sizeRange);
        Size minSize = sizeRange.getMin();
        // Lengths along the layout direction and across it
        float remaining = minSize.width;
        float crossSize = minSize.height;

        // For a vertical layout the two are swapped, so remaining holds the height and crossSize
        // the width; e.g. a 200x400 minimum gives remaining 400 and crossSize 200.
        if (this.direction == LayoutDirection.LAYOUT_DIRECTION_VERTICAL) {
            float swap = crossSize;
            crossSize = remaining;
            remaining = swap;
        }

        // Leftover length is shared among active children only when the size along the layout
        // direction is fixed.
        boolean isFixedDim = false;
        if (this.direction == LayoutDirection.LAYOUT_DIRECTION_VERTICAL && sizeRange.isHeightFixed() || this.direction == LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL && sizeRange.isWidthFixed()) {
            isFixedDim = true;
        }

        // crossMax tracks the largest child extent across the layout, capped at the minimum cross
        // size; activeShare stays 0 unless the first pass ends with length left over.
        float crossMax = 0.0F;
        int activeCount = 0;
        float activeShare = 0.0F;

        // The first pass measures inactive children and counts active ones, the second pass measures active children
        for (int iteration = 0; iteration <= 1; ++iteration) {
            for (PageContainer child : (SafeList<PageContainer>) this.children) {
                boolean measure = false;
                // Dummy controls are skipped in both passes and take up no length.
                if (!this.isDummyControl(child)) {
                    if (child.isActive()) {
                        if (iteration == 0) {
                            ++activeCount;
                        } else if (iteration == 1) {
                            measure = true;
                        }
                    } else if (iteration == 0) {
                        measure = true;
                    }
                }

                if (measure) {
                    // With a fixed size, each active child in the second pass gets exactly its
                    // share as both its minimum and its maximum length; otherwise a child's
                    // minimum length is whatever is still left.
                    boolean useShare = isFixedDim && iteration == 1;
                    float length = useShare ? activeShare : remaining;
                    Size childSize = new Size(length, crossSize);
                    if (this.direction == LayoutDirection.LAYOUT_DIRECTION_VERTICAL) {
                        childSize = new Size(crossSize, length);
                    }

                    SizeRange childRange = new SizeRange(childSize);
                    // Across, the maximum is the range's maximum, raised to crossMax when smaller;
                    // along the direction the maximum stays 0 unless the share applies.
                    Size limit = new Size(0.0F, 0.0F);
                    if (this.direction == LayoutDirection.LAYOUT_DIRECTION_VERTICAL) {
                        limit.width = sizeRange.getMax().width;
                        if (limit.width < crossMax) {
                            limit.width = crossMax;
                        }

                        if (useShare) {
                            limit.height = childSize.height;
                        }
                    } else {
                        limit.height = sizeRange.getMax().height;
                        if (limit.height < crossMax) {
                            limit.height = crossMax;
                        }

                        if (useShare) {
                            limit.width = childSize.width;
                        }
                    }

                    childRange.setMax(limit);
                    child.applyOffset(childRange);
                    Size viewport = child.getViewport();
                    float childCross;
                    if (this.direction == LayoutDirection.LAYOUT_DIRECTION_VERTICAL) {
                        // The child's measured length is taken from what is left, and crossMax
                        // becomes the larger of itself and the child's cross extent, but no more
                        // than the minimum cross size.
                        remaining -= viewport.height;
                        childCross = viewport.width;
                        if (crossMax < childCross) {
                            crossMax = minSize.width;
                            if (childCross < crossMax) {
                                crossMax = childCross;
                            }
                        }
                    } else {
                        remaining -= viewport.width;
                        childCross = viewport.height;
                        if (crossMax < childCross) {
                            crossMax = minSize.height;
                            if (childCross < crossMax) {
                                crossMax = childCross;
                            }
                        }
                    }

                    // Floored at 0, so when children overflow, the natural length equals the
                    // minimum length rather than exceeding it.
                    if (remaining < 0.0F) {
                        remaining = 0.0F;
                    }
                }
            }

            // Example: a horizontal layout with fixed minimum width 300, inactive children
            // measuring 80 and 100 wide and two active children has 120 left after the first pass,
            // so each active child gets 60 and remaining ends at 0. If nothing is left,
            // activeShare stays 0 and active children get length 0.
            if (isFixedDim && remaining > 0.0F && activeCount > 0) {
                activeShare = remaining / activeCount;
            }
        }

        // The natural size is the length used along the direction (minimum minus remaining, 300 -
        // 0 in the example) by crossMax across; the range clamps it to give the viewport size.
        Size horizontalSize = new Size(minSize.width - remaining, crossMax);
        Size center = sizeRange.clamp(this.direction == LayoutDirection.LAYOUT_DIRECTION_VERTICAL ? new Size(crossMax, minSize.height - remaining) : horizontalSize);

        // The natural size, before the range is applied, is what the layout prefers.
        this.preferredSize = this.direction == LayoutDirection.LAYOUT_DIRECTION_VERTICAL ? new Size(crossMax, minSize.height - remaining) : horizontalSize;
        this.setViewportSize(center);

        // viewportSize is the running offset along the direction; e.g. widths 80, 100, 60 and 60
        // place the children at 0, 80, 180 and 240.
        float viewportSize = 0.0F;
        for (PageContainer child : (SafeList<PageContainer>) this.children) {
            if (!this.isDummyControl(child)) {
                Size childSize = new Size(center.width, center.height);
                // A child thinner than the layout across is laid out again with a fixed range that
                // keeps its own length but takes the full cross size, so every non-dummy child
                // spans the layout across.
                if (this.direction == LayoutDirection.LAYOUT_DIRECTION_VERTICAL && child.getViewport().width < center.width || this.direction == LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL && child.getViewport().height < center.height) {
                    if (this.direction == LayoutDirection.LAYOUT_DIRECTION_VERTICAL) {
                        childSize.height = child.getViewport().height;

                    } else {
                        childSize.width = child.getViewport().width;
                    }

                    SizeRange childRange = new SizeRange(childSize);
                    childRange.setMax(childSize);
                    child.applyOffset(childRange);
                }

                float advance;
                if (this.direction == LayoutDirection.LAYOUT_DIRECTION_VERTICAL) {
                    child.setViewportCenter(new Point2D(0.0F, viewportSize));
                    advance = child.getViewport().height;

                } else {
                    child.setViewportCenter(new Point2D(viewportSize, 0.0F));
                    advance = child.getViewport().width;
                }
                viewportSize += advance;
            }
        }

        // Minimum and maximum both equal the final size, so dummy controls and the z layer are
        // given exactly the layout's area, after the other children have been placed.
        SizeRange fullRange = new SizeRange(center);
        fullRange.setMax(center);

        for (PageContainer child : (SafeList<PageContainer>) this.children) {
            if (this.isDummyControl(child)) {
                child.applyOffset(fullRange);
            }
        }

        // Brought to front on each layout pass, after the children are placed, so the z layer's
        // layer sits in front of theirs.
        if (this.hasZLayer) {
            this.getLayer().bringChildToFront(this.zLayer.getLayer());
            this.zLayer.applyOffset(fullRange);
        }

    }

    public Container addTable(Text name) {
        Container container = new Container();
        container.setContainerListener(this.getContainerListener());
        this.attachChild(container, name);
        this.getLayer().addChild(container.getLayer());
        return container;
    }

    public DirectionalLayout addZLayout(LayoutDirection layoutDirection, Text name) {
        // Only one z layer per layout; a second call reports through AppFacade.fail and then
        // throws.
        if (this.hasZLayer) {
            AppFacade.fail(new Text("Z layout already added on this layout"), new Text("Z layout already added on this layout"));
            throw null;
        }

        this.hasZLayer = true;
        // The z layer is not added to children, so the measuring passes, clearChildren,
        // playAnimation and the notify methods never reach it; applyOffset sizes it separately.
        this.zLayer = new DirectionalLayout();
        this.zLayer.setContainerListener(this.getContainerListener());
        this.zLayer.setParent(this);
        this.zLayer.setName(name);
        this.zLayer.setDirection(layoutDirection);
        this.getContainerListener().addContainer(this.zLayer);
        this.getLayer().addChild(this.zLayer.getLayer());
        return this.zLayer;
    }

    public Size getPreferredSize() {
        return this.preferredSize;
    }

    public void setDirection(LayoutDirection direction) {
        this.direction = direction;
    }

    public LayoutContainer addStandardControl(Text name) {
        return this.addNamedControl(LayoutContainer.ControlContainerType.CONTROL_CONTAINER_STANDARD, name);
    }

    @Override
    public ContainerType getContainerType() {
        return ContainerType.PAGE_CONTAINER_LAYOUT;
    }

    @Override
    protected void initOnChild() {
        // Creates the list that the add methods, applyOffset and the notify methods depend on, and
        // makes vertical the default direction.
        this.children = new SafeList();
        this.direction = LayoutDirection.LAYOUT_DIRECTION_VERTICAL;
    }

    @Override
    public void playAnimation() {
        for (int i = 0; i < this.children.count(); ++i) {
            ((PageContainer) this.children.at(i)).playAnimation();
        }

    }

    @Override
    public void clearChildren() {
        // Each child clears its own subtree before its layer is detached; the list is then
        // replaced rather than emptied.
        for (int i = 0; i < this.children.count(); ++i) {
            PageContainer child = (PageContainer) this.children.at(i);
            child.clearChildren();
            child.getLayer().removeFromParent();
        }

        this.children = new SafeList();
    }

    public Container addTable() {
        return this.addTable(new Text(""));
    }

    public LayoutContainer addRow() {
        return this.addStandardControl();
    }

    public LayoutContainer addNamedRow(Text name) {
        return this.addStandardControl(name);
    }

    public LayoutContainer addStandardControl() {
        return this.addStandardControl(new Text(""));
    }

    public void notifyDummyControls() {
        for (int i = 0; i < this.children.count(); ++i) {
            PageContainer child = (PageContainer) this.children.at(i);
            // Recurses into nested layouts, so dummy control containers at any depth are notified
            // and nothing else is.
            if (child.getContainerType() == ContainerType.PAGE_CONTAINER_LAYOUT) {
                ((DirectionalLayout) child).notifyDummyControls();
            }

            if (child.getContainerType() == ContainerType.PAGE_CONTAINER_CONTROL && ((LayoutContainer) child).getControlContainerType() == LayoutContainer.ControlContainerType.CONTROL_CONTAINER_DUMMY) {
                child.notifyCompleteListener();
            }
        }

    }

    public void notifyNonDummyControls() {
        for (int i = 0; i < this.children.count(); ++i) {
            PageContainer child = (PageContainer) this.children.at(i);
            if (child.getContainerType() == ContainerType.PAGE_CONTAINER_LAYOUT) {
                ((DirectionalLayout) child).notifyNonDummyControls();
            }

            // Every child that is not a dummy control is notified, nested layouts included, each
            // after its own descendants.
            if (child.getContainerType() != ContainerType.PAGE_CONTAINER_CONTROL || ((LayoutContainer) child).getControlContainerType() != LayoutContainer.ControlContainerType.CONTROL_CONTAINER_DUMMY) {
                child.notifyCompleteListener();
            }
        }

    }

    public enum LayoutDirection {
        LAYOUT_DIRECTION_VERTICAL,
        LAYOUT_DIRECTION_HORIZONTAL
    }

    public void rebuild() {
        runLifecycle();
    }

    private LayoutContainer contentView;

    /**
     * The layout's standard control container, added on first use; later calls return the same one.
     */
    public LayoutContainer getContentView() {
        if (this.contentView == null) {
            this.contentView = addStandardControl();
        }
        return this.contentView;
    }
}
