/*
 * Modal popup with an optional title header, a message label and buttons, drawn into a parent
 * layer the caller supplies. The caller sets the parent layer and optionally a selection overlay,
 * then calls display, which registers the dialog, adds the full-screen backdrop and the rounded
 * root node, measures, lifts the overlay into a red highlight, lays out and animates. pageFrame
 * holds the menu's centre and size and is the state every layout step reads. refresh repeats
 * measuring and layout while open, and onItemSelected closes the menu.
 */
package app.ui.controls;

import app.ui.input.Animation;
import app.ui.input.Style;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Point2D;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.ViewContainer;
import app.ui.input.ViewState;
import java.util.Iterator;

public class PopupMenu extends ViewContainer {
    /**
     * True only between display and close; refresh does nothing while it is false.
     */
    private boolean open = false;

    private ViewContainer rootNode;
    private SafeList items;
    private LabelControl footerLabel;
    private PageTransform pageFrame;
    private Text message;
    private LabelControl titleLabel;
    private ImageControl contentArea;
    private ViewContainer parentLayer;
    private ViewContainer selectionOverlay;
    private ViewContainer selectedItemNode;
    private ViewContainer highlightOverlay;
    /**
     * The selection overlay's position and enabled flag inside its own parent, saved by
     * updateSelection so that clearHighlight can put it back.
     */
    private Point2D savedOffset;
    private boolean savedShadow;
    private AbstractControl header;
    private AppController theme = AppHelper.getGlobal();

    PopupMenu self = this;

    public PopupMenu() {
        initTheme();

        rootNode = new ViewContainer();
        pageFrame = new PageTransform();
        message = new Text("");
        
        contentArea = new ImageControl();
        contentArea.attachTo(rootNode);
        contentArea.setValue(theme.getScreenState().getSecondaryKey());

        footerLabel = new LabelControl();
        footerLabel.setStyle(theme.getScreenState().getMessageBoxStyle());
        footerLabel.attachTo(rootNode);

        items = new SafeList();

        this.layoutContents();
    }

    /**
     * Positions are centre points, so each one is half the element's size plus its padding offset.
     * With a title, the header spans the menu width and is two paddings taller than the title, and
     * the message moves down by the header height; e.g. with padding 8 and a title 20 high, the
     * header is 36 high and the message centre sits at 36 + 8 + half its height.
     */
    private void layoutTitle() {
        float topEdge = 0.0F;
        float padding = ThemeStyle.getPadding();

        if (this.titleLabel != null) {
            this.header.setSize(new Size(pageFrame.getSize().width, padding * 2.0F +
                this.titleLabel.getSize().height));
            this.header.setPosition(new Point2D(
                this.header.getSize().width / 2.0F,
                this.header.getSize().height / 2.0F));

            this.titleLabel.setPosition(new Point2D(
                this.titleLabel.getSize().width / 2.0F + padding,
                this.titleLabel.getSize().height / 2.0F + padding));

            topEdge += this.header.getSize().height;
        }

        Point2D msgPos = new Point2D(
            footerLabel.getSize().width / 2.0F + padding,
            topEdge + padding + footerLabel.getSize().height / 2.0F);

        footerLabel.setPosition(msgPos);
    }

    /**
     * Undoes updateSelection: it drops the highlight frame and moves the selection overlay back
     * into its saved parent with its saved position and enabled flag. It does nothing when no
     * highlight is up, so close and refresh can both call it.
     */
    private void clearHighlight() {
        if (this.highlightOverlay != null) {
            this.highlightOverlay.removeFromParent();
            this.highlightOverlay = null;
            this.selectionOverlay.removeFromParent();
            this.selectedItemNode.addChild(this.selectionOverlay);
            this.selectionOverlay.setPosition(this.savedOffset);
            this.selectionOverlay.setEnabled(this.savedShadow);
        }
    }

    private void handleAction(Control control) {
        this.close();
    }

    // Lets item listeners outside this class close the menu.
    static void onItemSelected(PopupMenu menu, Control control) {
        menu.handleAction(control);
    }

    /**
     * Starts the root node as a zero-size frame at the menu centre and animates it to the full
     * menu rectangle, so the box grows out from its centre. The theme's pressed-opacity value is
     * used as the duration.
     */
    private void render() {
        this.rootNode.setFrame(new ViewState(
            this.pageFrame.getPosition().x,
            this.pageFrame.getPosition().y,
            0.0F,
            0.0F));

        Animation animation = new Animation();
        animation.setDuration(this.theme.getScreenState().getPressedOpacity());

        Style targetFrame = new Style();
        targetFrame.setPosition(new Point2D(
            this.pageFrame.getPosition().x - this.pageFrame.getSize().width / 2.0F,
            this.pageFrame.getPosition().y - this.pageFrame.getSize().height / 2.0F));
        targetFrame.setSize(new Size(
            this.pageFrame.getSize().width,
            this.pageFrame.getSize().height));

        animation.addTarget(this.rootNode, targetFrame);
        animation.start();
    }

    /**
     * Clears the open flag first so that a later refresh does nothing, then deregisters the
     * dialog, detaches the box and the backdrop, and restores the selection overlay.
     */
    private void close() {
        this.open = false;
        AppHelper.getGlobal().removeDialog(this);
        this.rootNode.removeFromParent();
        this.removeFromParent();
        this.clearHighlight();
    }

    private void initTheme() {
        this.setBackgroundColor(this.theme.getScreenState().getHighlightColor());
        this.setAlpha(this.theme.getScreenState().getHoverOpacity());
    }

    private float getItemScale() {
        return 2.0F;
    }

    /**
     * Adds the title band (title height plus two paddings), the message with padding above and
     * below, and the buttons at their scaled height. Up to two buttons share one row, so only one
     * row height is added; more buttons stack, each adding one padding. The last padding is then
     * taken off; e.g. a 40-high message, padding 10 and three 20-high buttons give 10+40+10 + 3*40
     * + 3*10 - 10 = 200.
     */
    private float computeHeight() {
        float padding = ThemeStyle.getPadding();
        float height = 0.0F;

        if (this.titleLabel != null) {
            height += this.titleLabel.getSize().height + padding * 2.0F;
        }

        height += padding;
        height += this.footerLabel.getSize().height;
        height += padding;

        float itemHeight = items.count() > 0 ?
            ((ButtonControl) items.at(0)).getSize().height * this.getItemScale() : 0.0F;

        if (items.count() <= 2) {
            height = height + itemHeight + padding;
        } else {
            height = height + itemHeight * items.count() + items.count() * padding;
        }

        return height - padding;
    }

    /**
     * The width is the larger of the text width (message or title, plus padding on both sides) and
     * the button width, capped at the current pageFrame width, which measureContents has just set
     * to the theme window width.
     */
    private float computeWidth() {
        float headerWidth = this.footerLabel.getSize().width + ThemeStyle.getPadding() * 2.0F;

        if (this.titleLabel != null && 
            headerWidth < this.titleLabel.getSize().width + ThemeStyle.getPadding() * 2.0F) {
            headerWidth = this.titleLabel.getSize().width + ThemeStyle.getPadding() * 2.0F;
        }

        float maxButtonWidth = 0.0F;

        // Up to two buttons sit side by side (widths add up); more are stacked (widest wins).
        if (items.count() <= 2) {
            ButtonControl btn;
            for (Iterator it = items.iterator(); it.hasNext(); maxButtonWidth += btn.getSize().width) {
                btn = (ButtonControl) it.next();
            }
        } else {
            Iterator it = items.iterator();
            ButtonControl btn;
            while (it.hasNext()) {
                btn = (ButtonControl) it.next();
                if (maxButtonWidth < btn.getSize().width) {
                    maxButtonWidth = btn.getSize().width;
                }
            }
        }

        float contentWidth = headerWidth < maxButtonWidth ? maxButtonWidth : headerWidth;

        return contentWidth > this.pageFrame.getSize().width ?
            this.pageFrame.getSize().width : contentWidth;
    }

    /**
     * Runs only when a selection overlay is set and no highlight exists yet, which is why refresh
     * clears the highlight first. The overlay is moved into the parent layer at the same on-screen
     * spot and disabled, and a red rounded frame one padding larger on every side is drawn around
     * it.
     */
    private void updateSelection() {
        if (this.selectionOverlay != null && this.highlightOverlay == null) {
            this.selectedItemNode = this.selectionOverlay.getParent();

            if (this.selectedItemNode != null) {
                this.savedOffset = this.selectionOverlay.getPosition();
                this.savedShadow = this.selectionOverlay.isEnabled();

                Point2D globalCenter = this.selectedItemNode.convertPoint(this.savedOffset, this.parentLayer);

                this.parentLayer.addChild(this.selectionOverlay);
                this.selectionOverlay.setPosition(globalCenter);
                this.selectionOverlay.setEnabled(false);

                Size originalSize = this.selectionOverlay.getFrameSize();
                Size highlightSize = new Size(originalSize.width, originalSize.height);

                highlightSize.width += ThemeStyle.getPadding() * 2.0F;
                highlightSize.height += ThemeStyle.getPadding() * 2.0F;

                this.highlightOverlay = new ViewContainer();
                this.highlightOverlay.setCornerRadius(4.0F);
                this.highlightOverlay.setBorderStyle(2.0F, ColorValue.red());
                this.highlightOverlay.setFrameSize(highlightSize);
                // Offsets by half the size difference so the frame is centred on the overlay; e.g.
                // a 100x40 overlay with padding 8 gets a 116x56 frame placed 8 to the left and 8
                // up.
                this.highlightOverlay.setPosition(new Point2D(
                    globalCenter.x - highlightSize.width / 2.0F + originalSize.width / 2.0F,
                    globalCenter.y - highlightSize.height / 2.0F + originalSize.height / 2.0F));

                this.parentLayer.addChild(this.highlightOverlay);

                // menuBottom and selectionTop are the highlight's lower and upper edges widened by
                // padding, and menuTop and selectionBottom are the menu's top and bottom edges;
                // the test below is true when these vertical ranges overlap, so the menu would
                // cover the highlight.
                float menuBottom = this.highlightOverlay.getPosition().y + highlightSize.height + ThemeStyle.getPadding();
                float menuTop = this.pageFrame.getPosition().y - this.pageFrame.getSize().height / 2.0F;

                float selectionTop = this.highlightOverlay.getPosition().y - ThemeStyle.getPadding();
                float selectionBottom = this.pageFrame.getPosition().y + this.pageFrame.getSize().height / 2.0F;

                Point2D originalPosition = this.pageFrame.getPosition();

                // Move the menu above the highlight, or below it if there is no room, so it stays visible.
                if (menuBottom > menuTop && selectionTop < selectionBottom) {
                    this.pageFrame.setPosition(new Point2D(
                        this.pageFrame.getPosition().x,
                        this.highlightOverlay.getPosition().y - 
                            this.pageFrame.getSize().height / 2.0F - ThemeStyle.getPadding()));

                    // If the menu placed above would run past the top of the screen, it is placed
                    // below the highlight instead, and if that runs past the screen bottom too, it
                    // goes back to where it was.
                    if (this.pageFrame.getPosition().y - this.pageFrame.getSize().height / 2.0F - ThemeStyle.getPadding() < 0.0F) {
                        this.pageFrame.setPosition(new Point2D(
                            this.pageFrame.getPosition().x,
                            this.highlightOverlay.getPosition().y + highlightSize.height + 
                                this.pageFrame.getSize().height / 2.0F + ThemeStyle.getPadding()));

                        if (this.pageFrame.getPosition().y + this.pageFrame.getSize().height / 2.0F + 
                            ThemeStyle.getPadding() > AppFacade.getScreenSize().height) {
                            this.pageFrame.setPosition(originalPosition);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sizes the background image to the menu and sets the root frame to the menu rectangle,
     * deriving the top-left corner as the centre minus half the size. The constructor calls this
     * before any measuring, so pageFrame then holds whatever a new PageTransform starts with.
     */
    private void layoutContents() {
        this.contentArea.setSize(this.pageFrame.getSize());
        this.contentArea.setPosition(new Point2D(
            this.contentArea.getSize().width / 2.0F,
            this.contentArea.getSize().height / 2.0F));

        this.rootNode.setFrame(new ViewState(
            this.pageFrame.getPosition().x - this.pageFrame.getSize().width / 2.0F,
            this.pageFrame.getPosition().y - this.pageFrame.getSize().height / 2.0F,
            this.pageFrame.getSize().width,
            this.pageFrame.getSize().height));

        this.rootNode.setBackgroundColor(this.theme.getScreenState().getDefaultBackground());
        this.rootNode.setCornerRadius(10.0F);
        this.rootNode.setBorderStyle(
            this.theme.getScreenState().getBorderRadius(),
            this.theme.getScreenState().getAccentColor());
    }

    /**
     * Stretches this view (the backdrop) and the root to the full screen, then sets a provisional
     * pageFrame of the theme window width by the full screen height, centred. The message gets a
     * minimum width of that frame less a padding on each side. The final size is the computed
     * content width and height, with the height capped at the screen height less twice the density
     * and twice the padding.
     */
    private void measureContents() {
        Size screenSize = AppFacade.getScreenSize();
        this.setFrameSize(screenSize);
        this.rootNode.setFrameSize(screenSize);

        Size windowSize = this.theme.getScreenState().getWindowSize();
        windowSize.height = AppHelper.getScreenSize().height;
        this.pageFrame.setSize(windowSize);

        Point2D center = new Point2D(
            AppHelper.getScreenSize().width / 2.0F,
            AppHelper.getScreenSize().height / 2.0F);
        this.pageFrame.setPosition(center);

        this.footerLabel.setMinimumSize(new Size(
            this.pageFrame.getSize().width - ThemeStyle.getPadding() * 2.0F,
            this.pageFrame.getSize().height));
        this.footerLabel.setValue(this.message);

        if (this.titleLabel != null) {
            this.titleLabel.setValue(this.titleLabel.getValue());
        }

        for (Iterator it = items.iterator(); it.hasNext();) {
            ButtonControl btn = (ButtonControl) it.next();
            btn.setValue(btn.getValue());
        }

        float contentWidth = this.computeWidth();
        float contentHeight = this.computeHeight();
        float maxHeight = AppHelper.getScreenSize().height - AppHelper.getDensity() * 2.0F - ThemeStyle.getPadding() * 2.0F;
        float finalHeight = contentHeight > maxHeight ? maxHeight : contentHeight;

        this.pageFrame.setSize(new Size(contentWidth, finalHeight));
    }

    /**
     * Runs after measureContents and updateSelection, so the box, title, message and buttons are
     * all placed from the final pageFrame.
     */
    private void relayout() {
        this.layoutContents();
        this.layoutTitle();
        this.layoutItems();
    }

    /**
     * Button centres are measured up from the menu bottom. With more than two buttons, each spans
     * the full width and sits (count-i-1) rows and paddings above the last one. With two, each is
     * half the width less half a padding, centred a quarter padding outward from the quarter and
     * three-quarter points, which leaves exactly one padding between them. A single button spans
     * the full width.
     */
    private void layoutItems() {
        float padding = ThemeStyle.getPadding();

        if (items.count() > 2) {
            for (int i = 0; i < items.count(); i++) {
                ButtonControl btn = (ButtonControl) items.at(i);

                Size btnSize = new Size(0.0F, 0.0F);
                btnSize.width = this.pageFrame.getSize().width;
                btnSize.height = btn.getSize().height * this.getItemScale();
                btn.setSize(btnSize);

                Point2D btnPos = new Point2D(0.0F, 0.0F);
                btnPos.x = btn.getSize().width / 2.0F;
                btnPos.y = this.pageFrame.getSize().height - btn.getSize().height / 2.0F;
                btnPos.y -= (items.count() - i - 1) * padding;
                // Uses the already scaled height; e.g. three buttons 40 high after scaling,
                // padding 10 and a 200-high menu give centres at 80, 130 and 180.
                btnPos.y -= (items.count() - i - 1) * btn.getSize().height;

                btn.setPosition(btnPos);
            }
        } else {
            for (int i = 0; i < items.count(); i++) {
                ButtonControl btn = (ButtonControl) items.at(i);

                Size btnSize = new Size(0.0F, 0.0F);
                btnSize.height = btn.getSize().height * this.getItemScale();

                if (items.count() <= 1) {
                    btnSize.width = this.pageFrame.getSize().width;
                    btn.setSize(btnSize);
                } else {
                    btnSize.width = this.pageFrame.getSize().width / 2.0F - ThemeStyle.getPadding() / 2.0F;
                    btn.setSize(btnSize);
                }

                Point2D btnPos = new Point2D(0.0F, 0.0F);

                if (items.count() <= 1) {
                    btnPos.x = this.pageFrame.getSize().width / 2.0F;
                } else {
                    if (i == 0) {
                        btnPos.x = this.pageFrame.getSize().width / 4.0F - ThemeStyle.getPadding() / 4.0F;
                    } else {
                        btnPos.x = this.pageFrame.getSize().width / 4.0F * 3.0F + ThemeStyle.getPadding() / 4.0F;
                    }
                }

                btnPos.y = this.pageFrame.getSize().height - btn.getSize().height / 2.0F;
                btn.setPosition(btnPos);
            }
        }
    }

    /**
     * Buttons attach to the root node and report changes to HostListener, and their order in the
     * list is the layout order. A button whose text size is zero gets square corners.
     */
    public ButtonControl addItem(Text label) {
        ButtonControl btn = new ButtonControl();

        if (btn.getTextSize() == 0.0F) {
            btn.setCornerRadius(0.0F);
        }

        btn.setValue(label);
        btn.addChangeListener(new HostListener(this));
        btn.attachTo(this.rootNode);
        this.items.append(btn);

        return btn;
    }

    public void setMessage(Text message) {
        this.message = message;
    }

    /**
     * Creates the header band and the title label only on the first call; later calls just replace
     * the text.
     */
    public void setTitle(Text title) {
        if (this.titleLabel == null) {
            this.header = new AbstractControl();
            this.header.setBackgroundColor(this.theme.getScreenState().getMessageBoxTitleColor());
            this.header.attachTo(this.rootNode);

            this.titleLabel = new LabelControl();
            this.titleLabel.setStyle(this.theme.getScreenState().getTextStyle(new Text("MESSAGE_BOX_TITLE")));
            this.titleLabel.attachTo(this.rootNode);
        }

        this.titleLabel.setValue(title);
    }

    public void setSelectionOverlay(ViewContainer parent) {
        this.selectionOverlay = parent;
    }

    public void setParentLayer(ViewContainer layer) {
        this.parentLayer = layer;
    }

    /**
     * Needs setParentLayer to have been called first. The open flag is set only after layout and
     * the animation start.
     */
    public void display() {
        AppHelper.getGlobal().addDialog(this);
        this.parentLayer.addChild(this);
        this.parentLayer.addChild(this.rootNode);

        this.measureContents();
        this.updateSelection();
        this.relayout();
        this.render();

        this.open = true;
    }

    /**
     * Clears the old highlight before updateSelection, which would otherwise skip its work because
     * a highlight already exists.
     */
    public void refresh() {
        if (this.open) {
            this.measureContents();
            this.clearHighlight();
            this.updateSelection();
            this.relayout();
        }
    }

    public ButtonControl addOption(Text label) {
        return addItem(label);
    }

    public void show() {
        display();
    }
}
