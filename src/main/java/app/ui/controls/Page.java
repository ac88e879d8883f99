/*
 * The base screen class: a root view container, a PageTransform holding the intended frame, and a
 * DirectionalLayout that holds the containers and controls it creates. open() builds the page once
 * and lays it out (shadow, background size, frame, title), then animates it in. Child pages and
 * dialogs opened from it call suspendControls, which raises busyCount. A child's finishClose calls
 * back into removeHiddenPage or removeDisplayedPage, which lower it again, so that count is the
 * shared state tying parent and children together. Entity requests raise pageDepth and bind an
 * EntityView to a list of listeners. Edit controls registered by caption support next and previous
 * focus moves.
 */
package app.ui.controls;

import java.util.Iterator;

import app.ui.input.OptionList;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.Dictionary;
import app.ui.input.DebugUtils;
import app.ui.input.MathUtil;
import app.ui.input.Point2D;
import app.ui.input.ResultCallback;
import app.ui.input.SafeList;
import app.ui.input.SelectCallback;
import app.ui.input.Size;
import app.ui.input.Style;
import app.ui.input.Text;
import app.ui.input.ViewContainer;
import app.ui.input.ViewState;
import app.ui.input.Animation;

public class Page {
    Page self;
    /**
     * Dialogs opened through openDialog; each is removed again by removeDisplayedPage when it
     * finishes closing.
     */
    private SafeList displayedPages;
    /**
     * Child pages opened through openChildPage without a navigator; each is removed by
     * removeHiddenPage when it finishes closing.
     */
    private SafeList hiddenPages;
    /**
     * Nesting depth of suspendControls calls. Controls are disabled only on the 0 to 1 step and
     * walked again only on the 1 to 0 step in resumeControls; isActive and canClose need it at
     * zero.
     */
    private int busyCount;
    private ViewContainer rootNode;
    private boolean dialog;
    /**
     * When set, pushChildPage, returnFromChild and close(true) go through it instead of this
     * page's own view tree; finishClose clears it.
     */
    private PageStack navigator;
    /**
     * Created lazily by updateClipNode and reframed to the root node's current frame on each call.
     */
    private ViewContainer clipNode;
    private ImageControl titleLabel;
    /**
     * Created on the first setFooterText and added to the root node; later calls reuse it.
     */
    private SpinnerOverlay footer;
    /**
     * The page whose busyCount this page releases in finishClose; set by openChildPage, openDialog
     * or returnToPreviousPage.
     */
    private Page parent;
    private boolean closed;
    private SafeList lifecycleListeners;
    private SafeList secondaryListeners;
    private boolean built;
    private boolean overlay;
    /**
     * Backdrop covering the whole parent view, created by updateShadow only while shadowEnabled;
     * detached and cleared in finishClose.
     */
    private AbstractControl shadow;
    private boolean shadowEnabled;
    /**
     * Every added control, keyed by its caption, as looked up by getControl; putValue takes the
     * value first and the key second.
     */
    private Dictionary controls;
    /**
     * Only edit controls, keyed by caption; findNextControl and findPreviousControl walk its keys
     * in the order keys() returns them.
     */
    private OptionList controlOrder;
    private Dictionary containers;
    private float closeDuration;
    private float openDuration;
    private DirectionalLayout layout;
    private boolean navigable;
    private Animations.AnimationType openAnimation;
    private Animations.AnimationType closeAnimation;
    /**
     * The intended frame, with the position as the centre; drawPage turns it into the root node's
     * top-left frame.
     */
    private PageTransform transform;
    /**
     * Count of entity requests still pending, raised by pushActivePage and lowered by
     * popActivePage.
     */
    private int pageDepth;
    private Page activePage;

    public void onLoad() {
    }

    /**
     * These three package-level static methods give outside code in the package access to the
     * private popActivePage, refreshLayout and getSecondaryListeners.
     */
    static void deliverPopActivePage(Page page) {
        page.popActivePage();
    }

    static void deliverRefreshLayout(Page page) {
        page.refreshLayout();
    }

    static SafeList<SelectCallback> deliverSecondaryListeners(Page page) {
        return page.getSecondaryListeners();
    }

    /**
     * False while the page's controls are suspended under a child page or dialog, or once closed.
     */
    public boolean isActive() {
        return this.busyCount == 0 && !this.closed;
    }


    private void playLayoutAnimation() {
        this.layout.playAnimation();
    }

    private void notifyNonDummyControls() {
        this.layout.notifyNonDummyControls();
    }

    /**
     * Counterpart of suspendControls. Only the last release walks the controls: with a dialog open
     * over a page that also has a child, busyCount 2 becomes 1 and nothing is touched; the next
     * release takes it from 1 to 0.
     */
    private void resumeControls() {
        if (this.busyCount == 1) {
            for (Iterator iterator = this.controls.valueList().iterator(); iterator.hasNext();) {
                Control control = (Control) iterator.next();
                if (control.isEnabled()) {
                    control.setEnabled(true);
                }
            }
        }
        this.busyCount--;
    }

    private void notifyDummyControls() {
        this.layout.notifyDummyControls();
    }

    /**
     * With two pending requests, pageDepth goes 2 to 1 and activePage stays; the second result
     * takes it to 0 and clears activePage. The <= test also clears it if extra pops drive the
     * count negative.
     */
    private void popActivePage() {
        this.pageDepth--;

        if (this.pageDepth <= 0) {
            this.activePage = null;
        }
    }

    /**
     * The label covers the whole page and is centred in root-node coordinates; for a 320x480 page
     * it gets size 320x480 at (160, 240).
     */
    private void updateTitleLabel() {
        Control titleLabel = this.titleLabel;
        if (titleLabel != null) {
            titleLabel.setSize(getSize());
            this.titleLabel.setPosition(getCenter());
        }
    }

    public boolean isOverlay() {
        return this.overlay;
    }

    public boolean isDialog() {
        return this.dialog;
    }

    /**
     * With ANIMATION_NONE nothing happens here and the page just stays where drawPage put it
     * during layout.
     */
    public void animateOpen() {
        if (this.openAnimation != Animations.AnimationType.ANIMATION_NONE) {
            updateClipNode();
            Size actualSize = this.transform.getSize();
            // Converts the centre-based transform to a top-left point, the target of the
            // animation: centre (160, 240) and size 320x480 give (0, 0).
            Point2D actualPosition = new Point2D(this.transform.getPosition().x - actualSize.width / 2.0F,
                    this.transform.getPosition().y - actualSize.height / 2.0F);

            // Draw the page at its start point, animate it to the real frame, then restore the real transform
            PageTransform originalTransform = this.transform;
            // The fresh transform has no flags set, so applyFrom copies position, size, rotation
            // and scale. The copy can then be moved without touching the original, because
            // setPosition and setSize replace the stored values.
            this.transform = new PageTransform();
            this.transform.applyFrom(originalTransform);

            // Each start point puts the page just off one screen edge. For RIGHT, with a 320-wide
            // screen and page, x = 320 + 160 = 480, so the frame's left edge sits at 320.
            if (this.openAnimation == Animations.AnimationType.ANIMATION_RIGHT) {
                this.transform.setPosition(
                        new Point2D(AppHelper.getScreenSize().width + getSize().width / 2.0F, this.transform.getPosition().y));
            } else if (this.openAnimation == Animations.AnimationType.ANIMATION_GROW) {
                // Zero size with the centre unchanged, so the page grows out from its centre
                // point.
                this.transform.setSize(new Size(0.0F, 0.0F));
            } else if (this.openAnimation == Animations.AnimationType.ANIMATION_LEFT) {
                this.transform.setPosition(new Point2D(0.0F - getSize().width / 2.0F, this.transform.getPosition().y));
            } else if (this.openAnimation == Animations.AnimationType.ANIMATION_BOTTOM) {
                this.transform.setPosition(
                        new Point2D(this.transform.getPosition().x, AppHelper.getScreenSize().height + getSize().height / 2.0F));
            } else if (this.openAnimation == Animations.AnimationType.ANIMATION_TOP) {
                this.transform.setPosition(new Point2D(this.transform.getPosition().x, 0.0F - getSize().height / 2.0F));
            } else {
                // Any other type, such as the close-only FADE or SHRINK, only prints a message;
                // the copied transform still holds the real frame, so the animation runs from that
                // frame to itself.
                MathUtil.print(new Text("Animation type not added for open page"));
            }
            drawPage();

            Animation animation = new Animation();
            Style style = new Style();
            style.setPosition(actualPosition);
            style.setSize(actualSize);
            animation.addTarget(this.rootNode, style);
            animation.addListener(new FormListener(this));
            animation.setDuration(getOpenDuration());
            animation.start();
            // Put back right after start, so later getSize, getPosition and layout passes use the
            // real frame and not the off-screen start point.
            this.transform = originalTransform;
        }
    }

    public void relayout() {
        this.refreshLayout();
    }

    private void refreshLayout() {
        layoutPage();
    }

    public void clearCanvas() {
        getRootNode().removeFromParent();
    }

    /**
     * Unlike isActive, this also requires that the window has no dialog open.
     */
    public boolean canClose() {
        return !this.closed && this.busyCount == 0 && AppHelper.getGlobal().getDialogCount() == 0;
    }

    public Container createContainer() {
        return createNamedContainer(new Text(""));
    }

    public Container createNamedContainer(Text title) {
        return this.layout.addTable(title);
    }

    public LayoutContainer createControlContainer(LayoutContainer.ControlContainerType type) {
        return this.layout.addControl(type);
    }

    public LayoutContainer createNamedControlContainer(LayoutContainer.ControlContainerType type, Text title) {
        return this.layout.addNamedControl(type, title);
    }

    public DirectionalLayout createLayout(DirectionalLayout.LayoutDirection direction) {
        return this.layout.addLayout(direction);
    }

    public DirectionalLayout createNamedLayout(DirectionalLayout.LayoutDirection direction, Text title) {
        return this.layout.addNamedLayout(direction, title);
    }

    public void setCloseDuration(float duration) {
        this.closeDuration = duration;
    }

    public void setBorderStyle(float width, ColorValue color) {
        getRootNode().setBorderStyle(width, color);
    }

    public LayoutContainer addContainer() {
        return createStandardContainer();
    }

    public void setResultListener(SelectCallback listener) {
        addLifecycleListener(listener);
    }

    public void pushPage(Page child) {
        pushChildPage(child);
    }

    public void addLifecycleListener(SelectCallback listener) {
        this.lifecycleListeners.append(listener);
    }

    /**
     * With force false only the size is stored and nothing is redrawn. layoutBackground calls back
     * here with false, which keeps refreshLayout from recursing; openChildPage relies on the
     * child's open() to lay it out.
     */
    public void setPageSize(Size size, boolean force) {
        this.transform.setSize(size);
        if (force) {
            refreshLayout();
        }
    }

    public void showMessageDialog(Text message, Text title) {
        getWindow().showSimpleDialog(message, title);
    }

    /**
     * Only the exact commands CLOSE, NEXT and PREV are handled; any other text is ignored. NEXT
     * and PREV end the current edit even when there is no control to move to.
     */
    public void handleNavigation(Text navigation, Control control) {
        if (new Text("CLOSE").matches(navigation)) {
            control.stopEditing();
        } else if (new Text("NEXT").matches(navigation)) {
            focusNextControl(control);
        } else if (new Text("PREV").matches(navigation)) {
            focusPreviousControl(control);
        }
    }

    /**
     * Called from a dialog's finishClose; releases the suspend that openDialog took.
     */
    private void removeDisplayedPage(Page page) {
        this.displayedPages.removeItem(page);
        resumeControls();
    }

    private SafeList getSecondaryListeners() {
        return this.secondaryListeners;
    }

    public void setBackgroundColor(ColorValue color) {
        this.rootNode.setBackgroundColor(color);
    }

    /**
     * The caller's listener, if any, comes before the ResultListener, which is always appended
     * last.
     */
    public void showPages(SafeList pages, ResultCallback returnListener) {
        EntityView sequenceView = new EntityView();

        SafeList listeners = new SafeList();

        if (returnListener != null) {
            listeners.append(returnListener);
        }

        // The request is counted before binding, so pageDepth already includes it whatever the
        // view does on bind.
        pushActivePage();

        listeners.append(new ResultListener(this, this));
        sequenceView.bindEntities(pages, listeners);
    }

    /**
     * With text, the footer is shown and a PageLayoutListener goes first in the list; the caller's
     * listener follows and a PageRefreshListener is always last. This path binds with
     * bindAlternate, where showPages uses bindEntities.
     */
    public void showPagesWithAction(SafeList pages, ResultCallback returnListener, Text text) {
        if (text != null) {
            setFooterText(text);
        }
        EntityView sequenceView = new EntityView();

        SafeList listeners = new SafeList();
        if (text != null) {
            listeners.append(new PageLayoutListener(this, this));
        }
        if (returnListener != null) {
            listeners.append(returnListener);
        }

        pushActivePage();

        listeners.append(new PageRefreshListener(this, this));
        sequenceView.bindAlternate(pages, listeners);
    }

    public void showPage(TableEntity page, ResultCallback returnListener) {
        showPageWithAction(page, returnListener, null);
    }

    public void showPageWithAction(TableEntity page, ResultCallback returnListener, Text text) {
        EntityView singleView = new EntityView();

        SafeList listeners = new SafeList();
        if (text != null) {
            setFooterText(text);
            listeners.append(new PageLayoutListener(this, this));
        }
        if (returnListener != null) {
            listeners.append(returnListener);
        }
        pushActivePage();

        listeners.append(new PageRefreshListener(this, this));
        singleView.bindSingle(page, listeners);
    }

    /**
     * A container with a null or empty name is not registered, so getContainer and hasContainer
     * cannot find it later.
     */
    public void addContainer(PageContainer container) {
        Text name = container.getName();
        if ((name != null) && (!new Text("").matches(name))) {
            this.containers.putValue(container, container.getName());
        }
    }

    /**
     * Every control can be found by caption through getControl, but only edit controls join the
     * focus order.
     */
    public void addControl(Control control) {
        this.controls.putValue(control, control.getCaption());
        // Only focusable controls take part in next/previous navigation
        if (control.isEditControl()) {
            this.controlOrder.put(control, control.getCaption());
        }
    }

    public void setNavigator(PageStack navigator) {
        this.navigator = navigator;
    }

    public void setPosition(Point2D position) {
        this.transform.setPosition(position);
        drawPage();
    }

    public void setCloseAnimation(Animations.AnimationType animationType) {
        this.closeAnimation = animationType;
    }

    public void showSinglePage(TableEntity page, ResultCallback listener) {
        SafeList pages = new SafeList();
        pages.append(page);
        showPages(pages, listener);
    }

    public void showSinglePageWithAction(TableEntity page, ResultCallback listener, Text action) {
        SafeList pages = new SafeList();
        pages.append(page);
        showPagesWithAction(pages, listener, action);
    }

    public void setOpenAnimation(Animations.AnimationType animationType) {
        this.openAnimation = animationType;
    }

    /**
     * Overlay pages are re-centred on the screen by each drawPage and release their parent through
     * removeDisplayedPage; the flag also switches the shadow with it.
     */
    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
        this.shadowEnabled = overlay;
    }

    public void setCornerRadius(float radius) {
        getRootNode().setCornerRadius(radius);
    }

    /**
     * Always false until setNavigable(true), because initPage starts navigable at false, even when
     * a next control exists.
     */
    public boolean hasNextControl(Control listener) {
        if (this.navigable && findNextControl(listener) != null) {
            return true;
        }
        return false;
    }

    public boolean hasPreviousControl(Control listener) {
        if (this.navigable && findPreviousControl(listener) != null) {
            return true;
        }
        return false;
    }

    public LayoutContainer createStandardContainer() {
        return createControlContainer(LayoutContainer.ControlContainerType.CONTROL_CONTAINER_STANDARD);
    }

    public LayoutContainer createNamedStandardContainer(Text text) {
        return createNamedControlContainer(LayoutContainer.ControlContainerType.CONTROL_CONTAINER_STANDARD, text);
    }

    public void addSecondaryListener(SelectCallback listener) {
        this.secondaryListeners.append(listener);
    }

    /**
     * With a navigator, a dismissed page is removed through it and no close animation runs here.
     * Otherwise the page animates out when a close animation is set, and the close continues in
     * CloseFinishListener. With no animation, finishClose runs at once.
     */
    public void close(boolean dismissed) {
        if ((dismissed) && (this.navigator != null)) {
            this.navigator.remove(this);
        } else if (this.closeAnimation != Animations.AnimationType.ANIMATION_NONE) {
            closeAnimated(new CloseFinishListener(this, this));
        } else {
            finishClose();
        }
    }

    // Hands the child to the navigator when there is one, else shows it on top of this page
    public void openChildPage(Page child, boolean useNavigator) {
        if ((useNavigator) && (this.navigator != null)) {
            this.navigator.push(child);
            return;
        }
        // Order matters: the parent is suspended first, and the child joins this root's parent
        // view. It takes this page's position and size with no relayout (force false). It gets
        // this page as parent, so its finishClose can release it, and is then opened, which builds
        // and lays it out.
        suspendControls();
        this.rootNode.getParent().addChild(child.getRootNode());
        child.setPosition(getPosition());
        child.setPageSize(getSize(), false);
        child.setParent(this);
        this.hiddenPages.append(child);
        child.open();
    }

    // Shows the given page in place of this one under the same parent
    public void returnToPreviousPage(Page page, boolean useNavigator) {
        if ((useNavigator) && (this.navigator != null)) {
            this.navigator.replaceTop(page);
            return;
        }
        if (this.parent != null && this != page) {
            // The parent is suspended once more here because finishClose below resumes it once
            // through removeHiddenPage or removeDisplayedPage. This keeps the parent's busyCount
            // unchanged across the swap. A page that replaces itself skips both.
            this.parent.suspendControls();
        }
        // The new page takes this page's parent, so when it later closes it releases that parent
        // and not this page.
        this.rootNode.getParent().addChild(page.getRootNode());
        page.setParent(this.parent);
        page.setPageSize(getSize(), false);
        page.setPosition(getPosition());
        page.open();
        // When a page replaces itself, finishClose is skipped, so it does not close right after
        // reopening.
        if (this != page) {
            finishClose();
        }
    }

    public boolean validate(SafeList entities) {
        return validateWithTitle(entities, (Text) null);
    }

    // Validates every entity and shows the collected messages when any of them fails
    public boolean validateWithTitle(SafeList entities, Text title) {
        SafeList results = new SafeList();
        for (Iterator iterator = entities.iterator(); iterator.hasNext(); ) {
            TableEntity entity = (TableEntity) iterator.next();
            results.addAll(entity.getStatements());
        }
        boolean valid = true;
        Text message = new Text();
        if (title != null) {
            message.append(title);
        }
        for (Iterator iterator = results.iterator(); iterator.hasNext(); ) {
            ValidationResult result = (ValidationResult) iterator.next();
            if (!result.isValid()) {
                valid = false;
                if (message.length() > 0) {
                    message.append(TextUtils.newline());
                }
                message.append(result.getField().getDisplayName());
                message.append(new Text(" "));
                message.append(result.getMessage());
            }
        }
        if (!valid) {
            showMessageDialog(message, AppHelper.getGlobal().getInvalidInputMessage());
        }
        return valid;
    }

    public boolean validateEntity(TableEntity entity) {
        return validateEntityWithTitle(entity, (Text) null);
    }

    public boolean validateEntityWithTitle(TableEntity entity, Text title) {
        SafeList entities = new SafeList();
        entities.append(entity);
        return validateWithTitle(entities, title);
    }

    /**
     * On the first call built is still false, so the steps are: buildPage, notifyDummyControls,
     * refreshLayout, notifyNonDummyControls, and refreshLayout again. Later opens only refresh
     * once.
     */
    public void open() {
        if (!this.built) {
            buildPage();
            notifyDummyControls();
        }
        refreshLayout();
        if (!this.built) {
            notifyNonDummyControls();
            // What the complete listeners added (LoginScreen's form, login prompts) is laid out.
            refreshLayout();
        }
        // Runs on every open after layout; built and closed are updated only at the end, so
        // buildPage and onLoad both still see built false on the first open.
        onLoad();
        animateOpen();
        playLayoutAnimation();
        this.closed = false;
        this.built = true;
    }

    /**
     * With ANIMATION_NONE nothing runs and animationListener is never called; close() only takes
     * this path when a close animation is set.
     */
    public void closeAnimated(SelectCallback animationListener) {
        if (this.closeAnimation != Animations.AnimationType.ANIMATION_NONE) {
            Style finalStyle = new Style();
            Point2D position;
            // Target points are top-left: RIGHT moves the left edge to the screen's right edge,
            // and LEFT moves it to minus the frame width, just off the left edge.
            if (this.closeAnimation == Animations.AnimationType.ANIMATION_RIGHT) {
                position = new Point2D(AppHelper.getScreenSize().width, getRootNode().getPosition().y);
                finalStyle.setPosition(position);
            } else if (this.closeAnimation == Animations.AnimationType.ANIMATION_SHRINK) {
                finalStyle.setSize(new Size(0.0F, 0.0F));
            } else if (this.closeAnimation == Animations.AnimationType.ANIMATION_LEFT) {
                position = new Point2D(0.0F - getRootNode().getFrameSize().width, getRootNode().getPosition().y);
                finalStyle.setPosition(position);
            } else if (this.closeAnimation == Animations.AnimationType.ANIMATION_FADE) {
                finalStyle.setAlpha(0.0F);
            } else if (this.closeAnimation == Animations.AnimationType.ANIMATION_BOTTOM) {
                position = new Point2D(getRootNode().getPosition().x, AppHelper.getScreenSize().height);
                finalStyle.setPosition(position);
            } else if (this.closeAnimation == Animations.AnimationType.ANIMATION_TOP) {
                position = new Point2D(getRootNode().getPosition().x, 0.0F - getRootNode().getFrameSize().height);
                finalStyle.setPosition(position);
            } else {
                // Other types, such as GROW, only print a message; the animation still starts with
                // an empty style and the listener is still forwarded.
                MathUtil.print(new Text("Animation type not added for close page"));
            }
            Animation animation = new Animation();
            animation.addTarget(this.rootNode, finalStyle);
            animation.addListener(new ListenerForward(this, animationListener));

            animation.setDuration(getCloseDuration());
            animation.start();
        }
    }

    public void setShadowEnabled(boolean enable) {
        this.shadowEnabled = enable;
    }

    /**
     * The clip node is created once; each call sets its frame to the root's current frame and adds
     * it to the root's parent when there is one. clearClip removes it.
     */
    private void updateClipNode() {
        if (this.clipNode == null) {
            this.clipNode = new ViewContainer();
        }
        this.clipNode.setFrame(
                new ViewState(this.rootNode.getPosition().x, this.rootNode.getPosition().y, this.rootNode.getFrameSize().width, this.rootNode.getFrameSize().height));
        if (this.rootNode.getParent() != null) {
            this.rootNode.getParent().addChild(this.clipNode);
        }
    }

    final void clearClip() {
        if (this.clipNode != null) {
            this.clipNode.removeFromParent();
        }
    }

    public void setOpenDuration(float duration) {
        this.openDuration = duration;
    }

    /**
     * Walks the controlOrder keys in order, skipping up to the key that matches this control's
     * getCaption() value. It then returns the first enabled control after it. There is no
     * wrap-around: the result is null at the end of the list or when the key is not found.
     */
    private Control findNextControl(Control next) {
        Text name = next.getCaption();
        boolean nextFlag = false;
        SafeList orderedControls = this.controlOrder.keys();
        for (int i = 0; i < orderedControls.count(); i++) {
            Text controlName = (Text) orderedControls.at(i);
            if (nextFlag) {
                Control control = (Control) this.controlOrder.get(controlName);
                if (control.isEnabled()) {
                    return control;
                }
            } else if (name.matches(controlName)) {
                nextFlag = true;
            }
        }
        return null;
    }

    /**
     * Mirror of findNextControl, walking the keys from the end. With keys A, B, C and B disabled,
     * the previous control from C is A, and from A it is null.
     */
    private Control findPreviousControl(Control previous) {
        Text name = previous.getCaption();
        boolean previousFlag = false;
        SafeList orderedControls = this.controlOrder.keys();
        for (int i = orderedControls.count() - 1; i >= 0; i--) {
            Text controlName = (Text) orderedControls.at(i);
            if (previousFlag) {
                Control control = (Control) this.controlOrder.get(controlName);
                if (control.isEnabled()) {
                    return control;
                }
            } else if (name.matches(controlName)) {
                previousFlag = true;
            }
        }
        return null;
    }

    /**
     * Editing stops on the current control even when there is no next one, so at the end of the
     * order the edit just ends.
     */
    private void focusNextControl(Control control) {
        control.stopEditing();
        Control nextControl = findNextControl(control);
        if (nextControl != null) {
            nextControl.startEditing();
        }
    }

    private void focusPreviousControl(Control control) {
        control.stopEditing();
        Control previousControl = findPreviousControl(control);
        if (previousControl != null) {
            previousControl.startEditing();
        }
    }

    public PopupMenu createMessageBox(Text message) {
        PopupMenu messageBox = new PopupMenu();
        messageBox.setParentLayer(getWindow().getRootLayer());
        messageBox.setMessage(message);
        return messageBox;
    }

    /**
     * On a miss, prints a stack trace and reports through AppFacade.fail; if that returns, the
     * result is null. hasContainer tests for a name without this report.
     */
    public PageContainer getContainer(Text name) {
        PageContainer container = (PageContainer) this.containers.valueFor(name);
        if (container != null) {
            return container;
        }
        MathUtil.printFormatted(new Text("Stack trace : %@"), DebugUtils.getStackTrace());
        Text error = new Text();
        error.append(new Text("WGAAbstractPage does not contain container '"));
        error.append(name);
        error.append(new Text("'"));

        AppFacade.fail(error, new Text("WGAPage getContainer: exception"));

        return null;
    }

    /**
     * open() calls this on the first open, so a page type that does not override it reaches
     * AppFacade.fail there.
     */
    public void buildPage() {
        AppFacade.fail(new Text("Invoked abstract method buildPage"), new Text("Invoked abstract method buildPage"));
    }

    public void setDialog(boolean dialog) {
        this.dialog = dialog;
    }

    public Control getControl(Text name) {
        Control control = (Control) this.controls.valueFor(name);
        if (control != null) {
            return control;
        }
        MathUtil.printFormatted(new Text("Stack trace : %@"), DebugUtils.getStackTrace());
        Text error = new Text();
        error.append(new Text("WGAPage does not contain control '"));
        error.append(name);
        error.append(new Text("'"));

        AppFacade.fail(error, new Text("WGAPage getControl: exception"));

        return null;
    }

    public void closePage() {
        close(true);
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void dismiss() {
        closePage();
    }

    public void setNavigable(boolean navigable) {
        this.navigable = navigable;
    }

    public boolean hasContainer(Text name) {
        return this.containers.valueFor(name) != null;
    }

    /**
     * The dialog goes on the window's root layer rather than this page's parent, and it is marked
     * as an overlay. Being an overlay centres it on screen and makes its finishClose release this
     * page through removeDisplayedPage.
     */
    public void openDialog(Page dialog) {
        suspendControls();
        AppController app = getWindow();
        ThemeStyle theme = app.getScreenState();
        app.getRootLayer().addChild(dialog.getRootNode());
        dialog.setOverlay(true);
        // Theme styling is applied only before the first open, so a reopened dialog keeps any
        // settings changed since.
        if (!dialog.isBuilt()) {
            dialog.setDialog(true);
            dialog.setCornerRadius(theme.getIconSize());
            dialog.setCloseAnimation(theme.getExitAnimation());
            dialog.setOpenAnimation(theme.getEnterAnimation());
            dialog.setBorderStyle(theme.getBorderWidth(), theme.getColor(new Text("PAGE_DIALOG_BORDER_COLOUR")));
        }
        dialog.setParent(this);
        this.displayedPages.append(dialog);
        dialog.open();
    }

    /**
     * false hides the root node and true shows it again.
     */
    public void setInteractive(boolean interactive) {
        this.rootNode.setHidden(!interactive);
    }

    /**
     * closed is set first, so isActive and canClose are already false while the lifecycle
     * listeners run.
     */
    public void finishClose() {
        this.closed = true;
        for (Iterator iterator = this.lifecycleListeners.iterator(); iterator.hasNext(); ) {
            SelectCallback listener = (SelectCallback) iterator.next();
            listener.onSelect(this);
        }
        // The overlay flag picks the list the page was added to: openDialog makes the page an
        // overlay and adds it to displayedPages, while openChildPage leaves it in hiddenPages.
        // Either removal releases one suspend on the parent.
        if (this.parent != null) {
            if (this.overlay) {
                this.parent.removeDisplayedPage(this);
            } else {
                this.parent.removeHiddenPage(this);
            }
        }
        this.rootNode.removeFromParent();
        if (this.shadow != null) {
            this.shadow.detach();
        }
        // Cleared after use, so a later close(true) on this page finishes directly instead of
        // going through the old navigator.
        this.navigator = null;
        this.shadow = null;
    }

    private void setParent(Page parent) {
        this.parent = parent;
    }

    /**
     * A null title becomes empty text. The label is created and attached to the root only once,
     * and its content mode is set only then; every call updates the text and the label frame.
     */
    public void setTitle(Text text) {
        Text value = null;
        if (text == null) {
            value = new Text("");
        } else {
            value = text;
        }
        boolean createdLabel = false;
        if (this.titleLabel == null) {
            createdLabel = true;
        }
        if (createdLabel) {
            this.titleLabel = new ImageControl();
            this.titleLabel.attachTo(this.rootNode);
        }
        this.titleLabel.setImageFit(value);
        if (createdLabel) {
            this.titleLabel.setContentMode(getStyle().getContentMode());
        }
        updateTitleLabel();
    }

    public void pushChildPage(Page child) {
        openChildPage(child, true);
    }

    /**
     * Only the 0 to 1 step disables the registered controls; nested suspends from several children
     * or dialogs just raise the count.
     */
    private void suspendControls() {
        if (this.busyCount == 0) {
            for (Iterator iterator = this.controls.valueList().iterator(); iterator.hasNext(); ) {
                Control control = (Control) iterator.next();
                control.setEnabled(false);
            }
        }
        this.busyCount++;
    }

    /**
     * A page that is not a dialog offers its own size as both the size and the maximum of the
     * range. A dialog offers the screen minus padding on each side, with no maximum: a 320x480
     * screen with padding 10 gives 300x460.
     */
    public void layoutBackground() {
        Size size = new Size(getWidth(), getHeight());
        // The layout's preferred size then becomes the page size, without forcing another layout
        // pass.
        if (this.dialog) {
            Size screenSize = AppHelper.getScreenSize();
            size = new Size(screenSize.width - ThemeStyle.getPadding() * 2.0F, screenSize.height - ThemeStyle.getPadding() * 2.0F);
        }
        SizeRange sizeRange = new SizeRange(size);
        if (!this.dialog) {
            sizeRange.setMax(size);
        }
        this.layout.applyOffset(sizeRange);
        setPageSize(this.layout.getPreferredSize(), false);
    }

    /**
     * Every call updates the message and shows the footer again; clearFooter hides it but keeps it
     * for reuse.
     */
    public void setFooterText(Text action) {
        if (this.footer == null) {
            this.footer = new SpinnerOverlay();
            this.rootNode.addChild(this.footer);
        }
        this.footer.setMessage(action);
        this.footer.show();
    }

    private void pushActivePage() {
        this.pageDepth++;
        this.activePage = this;
    }

    public void onChildShown(Page child) {
    }

    public ThemeStyle getStyle() {
        return getWindow().getScreenState();
    }

    /**
     * The shadow is created only once, and only when enabled with a parent view present. The root
     * is then brought to the front so the page draws above its own backdrop.
     */
    private void updateShadow() {
        ViewContainer parent = this.rootNode.getParent();
        if ((this.shadowEnabled) && (this.shadow == null) && (parent != null)) {
            this.shadow = new AbstractControl();
            this.shadow.setBackgroundColor(getStyle().getHighlightColor());

            this.shadow.setAlpha(getStyle().getHoverOpacity());
            this.shadow.addChangeListener(new NoopListener(this));
            this.shadow.setDraggable(false);
            this.shadow.attachTo(parent);
            parent.bringChildToFront(this.rootNode);
        }
        // Every layout pass resizes the shadow to the parent's frame and centres it: a 320x480
        // parent gives size 320x480 at (160, 240).
        if ((parent != null) && (this.shadow != null)) {
            this.shadow.setSize(new Size(parent.getFrameSize().width, parent.getFrameSize().height));
            this.shadow.setPosition(new Point2D(parent.getFrameSize().width / 2.0F, parent.getFrameSize().height / 2.0F));
        }
    }

    public void showAlert(Text name) {
        getWindow().showAlert(name);
    }

    /**
     * The transform position is the centre, so the frame origin is the centre minus half the size:
     * centre (160, 240) with size 300x200 gives frame (10, 140, 300, 200).
     */
    private void drawPage() {
        if (this.overlay) {
            this.transform.setPosition(AppHelper.getCenter());
        }
        this.rootNode.setFrame(
                new ViewState(this.transform.getPosition().x - this.transform.getSize().width / 2.0F, this.transform.getPosition().y - this.transform.getSize().height / 2.0F,
                        this.transform.getSize().width, this.transform.getSize().height));
        this.rootNode.setAlpha(this.transform.getScale());
    }

    /**
     * The shadow comes first because it reorders the root in its parent. layoutBackground sets the
     * size that drawPage then uses, and the title label is placed last from the final size.
     */
    private void layoutPage() {
        updateShadow();
        layoutBackground();
        drawPage();
        updateTitleLabel();
    }

    /**
     * Runs from the constructor after the root node has the screen frame, so the transform starts
     * full-screen and centred on the screen.
     */
    private void initPage() {
        this.openAnimation = Animations.AnimationType.ANIMATION_NONE;
        this.openDuration = 0.25F;
        this.closeAnimation = Animations.AnimationType.ANIMATION_NONE;
        this.closeDuration = 0.25F;
        this.built = false;
        this.controls = new Dictionary();
        this.controlOrder = new OptionList();
        this.containers = new Dictionary();
        this.lifecycleListeners = new SafeList();
        this.secondaryListeners = new SafeList();
        this.transform = new PageTransform();
        this.transform.setSize(this.rootNode.getFrameSize());
        this.transform.setPosition(new Point2D(this.rootNode.getFrameSize().width / 2.0F, this.rootNode.getFrameSize().height / 2.0F));
        this.transform.setScale(1.0F);
        this.transform.setRotation(0.0F);

        this.dialog = false;
        this.navigable = false;
        AppController app = getWindow();
        Text title = app.getScreenState().getTitleKey();
        if (title != null) {
            setTitle(title);
        }
        this.rootNode.setBackgroundColor(app.getScreenState().getBackgroundColor());
        this.layout = new DirectionalLayout();
        this.layout.setContainerListener(this);
        this.rootNode.addChild(this.layout.getLayer());

        ThemeStyle theme = getStyle();
        // These theme values replace the ANIMATION_NONE settings made at the top of this method.
        setOpenAnimation(theme.getHideAnimation());
        setCloseAnimation(theme.getShowAnimation());
    }

    public void returnFromChild(Page child) {
        returnToPreviousPage(child, true);
    }

    public SafeList getHiddenPages() {
        return this.hiddenPages;
    }

    /**
     * Called from a child's finishClose. The onChildShown hook and the layout animation run before
     * the suspend from openChildPage is released.
     */
    public void removeHiddenPage(Page page) {
        this.hiddenPages.removeItem(page);
        onChildShown(page);
        playLayoutAnimation();
        resumeControls();
    }

    public AppController getWindow() {
        return AppHelper.getGlobal();
    }

    public float getOpenDuration() {
        return this.openDuration;
    }

    public Point2D getCenter() {
        return new Point2D(getHalfWidth(), getHalfHeight());
    }

    public PageStack getNavigator() {
        return this.navigator;
    }

    public Size getSize() {
        return this.transform.getSize();
    }

    public float getHeight() {
        return getSize().height;
    }

    public float getWidth() {
        return getSize().width;
    }

    public Point2D getPosition() {
        return this.transform.getPosition();
    }

    public float getHalfWidth() {
        return getSize().width / 2.0F;
    }

    public float getHalfHeight() {
        return getSize().height / 2.0F;
    }

    public SafeList getDisplayedPages() {
        return this.displayedPages;
    }

    public float getCloseDuration() {
        return this.closeDuration;
    }

    public DirectionalLayout getLayout() {
        return this.layout;
    }

    public ViewContainer getRootNode() {
        return this.rootNode;
    }

    public void clearFooter() {
        if (this.footer != null) {
            this.footer.hide();
        }
    }

    public boolean isBuilt() {
        return this.built;
    }

    /**
     * The root node must exist and carry the screen frame before initPage, which reads its frame
     * size.
     */
    public Page(){
        self = this;
        this.activePage = null;
        this.pageDepth = 0;
        this.displayedPages = new SafeList();
        this.hiddenPages = new SafeList();
        this.busyCount = 0;
        this.rootNode = new ViewContainer();
        this.rootNode.setFrame(AppHelper.getScreenRect());
        initPage();
    }

    public boolean validatePage(TableEntity entity) {
        return validateEntity(entity);
    }

    public PageContainer findControl(Text name) {
        return getContainer(name);
    }

    public DirectionalLayout addLayout(DirectionalLayout.LayoutDirection direction) {
        return createLayout(direction);
    }

    public DirectionalLayout addNamedLayout(DirectionalLayout.LayoutDirection direction, Text title) {
        return createNamedLayout(direction, title);
    }

    public boolean isAvailable(TableEntity entity) {
        return validateEntity(entity);
    }

    public void showMessage(Text message, ViewContainer layer) {
        getWindow().showSimpleDialog(message, null);
    }

    public void openPage(Page child) {
        pushChildPage(child);
    }

    public void pushOrderPage(Page child) {
        pushChildPage(child);
    }

    public void showStatus(Text text) {
        setFooterText(text);
    }

    public void showErrorDialog(Text message, Text title) {
        showMessageDialog(message, title);
    }

    /**
     * A list read (TEMPLATE: one copy per returned row).
     */
    public void sendRequest(TableEntity page, ResultCallback listener) {
        showPage(page, listener);
    }

    public void loadSingle(TableEntity page, ResultCallback listener) {
        showSinglePage(page, listener);
    }

    public Container addTable(Text name) {
        return createNamedContainer(name);
    }

    /**
     * A LOAD like showSinglePage, with a footer text shown until the result arrives.
     */
    public void loadPage(TableEntity page, ResultCallback listener, Text text) {
        // Unlike showSinglePage, a footer text and a PageLayoutListener are always added; the
        // ResultListener is still appended last.
        setFooterText(text);
        SafeList listeners = new SafeList();
        listeners.append(new PageLayoutListener(this, this));
        if (listener != null) {
            listeners.append(listener);
        }
        pushActivePage();
        listeners.append(new ResultListener(this, this));
        new EntityView().bindEntities(SafeList.singletonOf(page), listeners);
    }

    public void setSize(Size size, boolean force) {
        setPageSize(size, force);
    }

    /**
     * Whether the page has been built by a first open; later layout passes only relayout it.
     */
    public boolean isOpen() {
        return isBuilt();
    }

    public ViewContainer getContainer() {
        return getRootNode();
    }

    public void refresh() {
        relayout();
    }

    /**
     * The child pages opened over this one (they share its size and position).
     */
    public SafeList getChildren() {
        return getHiddenPages();
    }

    /**
     * The dialogs opened from this page (they keep their own size and position).
     */
    public SafeList getAttachedPages() {
        return getDisplayedPages();
    }

    public ThemeStyle getTheme() {
        return getStyle();
    }

    /**
     * Marks the page open again (not closed), so its controls take input.
     */
    public void activate() {
        setClosed(false);
    }
}
