/*
 * Base for page containers that wrap a ViewContainer layer whose position and frame follow a
 * PageTransform viewport. Subclasses must override initOnChild, clearChildren, playAnimation and
 * getContainerType, because the base versions report a failure and throw. Tap, start and stop
 * listeners are kept in lists, and the matching gesture handler is installed on the layer only
 * when the first listener of its kind is added. The first tap handler also builds a dimmed overlay
 * layer and registers the internal start and stop listeners. invalidate and runLifecycle clear the
 * contents, rebuild them through listeners, then reapply the viewport offset.
 */
package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.DebugUtils;
import app.ui.input.PageHandler;
import app.ui.input.Listener;
import app.ui.input.MathUtil;
import app.ui.input.Point2D;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.ViewContainer;

public class PageContainer {
    
    /**
     * When set, its isActive result decides isNavigationAllowed; when null, navigation is allowed.
     */
    private Page containerListener;
    
    private Text name;
    
    private boolean active;
    
    private ViewContainer layer;
    
    private PageHandler completeListener;
    
    private PageContainer parent;
    
    /**
     * Extra size added to the range in applyOffset. It starts at zero, which applyOffset skips.
     */
    private Size offset;
    
    private PageTransform viewport;
    
    private AppController appController;
    
    private ViewContainer titleLayer;
    
    private SafeList layoutListeners;
    private SafeList scrollListeners;
    private SafeList startListeners;
    private SafeList stopListeners;
    private SafeList dataListeners;

    /**
     * Tap handlers. While this list is empty, the next addTapHandler also sets up the overlay and
     * the single-tap handler.
     */
    private SafeList attachedCallbacks;
    
    /**
     * Optional child laid out to fill the container in updateHostLayout; it starts as null.
     */
    private ImageControl host;
    
    PageContainer self = this;
    
    /**
     * Installs the layer's drag handler only while the list is still empty, so one EventListener
     * serves every start listener, however many are added.
     */
    private void addStartListenerInternal(Listener listener) {
        
        if (startListeners.count() <= 0) {
            
            EventListener dragListener = new EventListener(this, this);
            
            getLayer().setDragHandler(dragListener);
            
        }
        
        startListeners.append(listener);
        
    }
    
    private void notifyStartListeners(ControlBinding binding) {
        
        for (Listener listener : (SafeList<Listener>)startListeners) {
            listener.onUpdate(binding);
        }
        
    }
    
    /**
     * The layer's pinch handler is installed only for the first stop listener, so later ones share
     * it.
     */
    private void addStopListenerInternal(Listener listener) {
        
        if (stopListeners.count() <= 0) {
            
            QueryEventListener pinchListener = new QueryEventListener(this, this);
            getLayer().setPinchHandler(pinchListener);
            
        }
        
        stopListeners.append(listener);
        
    }
    
    private void notifyStopListeners(ControlBinding binding) {
        
        for (Listener l : (SafeList<Listener>)stopListeners) {
            l.onUpdate(binding);
        }
        
    }
    
    /**
     * Adds the overlay only when it exists and has no parent. It first takes the layer's current
     * frame size and corner radius so it covers the layer exactly; calling this again while
     * attached changes nothing.
     */
    private void syncTitleLayer() {
        
        if (titleLayer != null && titleLayer.getParent() == null) {
            
            ViewContainer layer = getLayer();
            
            titleLayer.setFrameSize(layer.getFrameSize());
            titleLayer.setCornerRadius(layer.getCornerRadius());
            
            layer.addChild(this.titleLayer);
            
        }
        
    }
    
    /**
     * Sizes the host to the container and centres it: a 300 by 200 container gives size (300, 200)
     * at (150, 100). Nothing happens while no host is set.
     */
    private void updateHostLayout() {
        
        ImageControl h = this.host;
        
        if (h != null) {
            
            h.setSize(new Size(getWidth(), getHeight()));
            h.setPosition(new Point2D(getWidth() / 2, getHeight() / 2));
            h.layout();
            
        }
        
    }
    
    private SafeList getAttachedCallbacks() {
        return attachedCallbacks;
    }
    
    /**
     * Builds a 40 percent opaque black overlay, disabled, which syncTitleLayer attaches later. The
     * two listeners registered here are the first in their lists, so they also install the drag
     * and pinch handlers.
     */
    private void setupLayers() {
        
        titleLayer = new ViewContainer();
        titleLayer.setAlpha(0.4f);
        
        titleLayer.setBackgroundColor(ColorValue.black());
        titleLayer.setEnabled(false);
        
        RefreshCallback endDragListener = new RefreshCallback(this, this);
        
        addStartListenerInternal(endDragListener);
        
        FormResetListener endPinchListener = new FormResetListener(this, this);
        
        addStopListenerInternal(endPinchListener);
        
    }
    
    /**
     * Runs setup only before the first tap handler is stored, because addTapHandler appends after
     * this check; later calls see a non-empty list and skip it.
     */
    private void ensureAttached() {
        
        if (attachedCallbacks.count() <= 0) {
            
            setupLayers();
            
            ReadyListener singleTapListener = new ReadyListener(this, this);
            
            layer.setSingleTapHandler(singleTapListener);
            
        }
        
    }
    
    /**
     * Detaches the overlay only when it is attached, so it can be called at any time.
     */
    private void clearTitleLayer() {
        
        if (titleLayer != null && titleLayer.getParent() != null) {
            
            titleLayer.removeFromParent();
            
        }
        
    }
    
    private boolean isNavigationAllowed() {
        
        Page container = getContainerListener();
        
        if (container != null) {
            return container.isActive();
        } else {
            return true;
        }
        
    }
    
    
    public enum ContainerType {
        PAGE_CONTAINER_ABSTRACT,
        PAGE_CONTAINER_LAYOUT,
        PAGE_CONTAINER_CONTROL,
        PAGE_CONTAINER_TABLE,
        PAGE_CONTAINER_SCROLL
        
    };
    
    /**
     * Builds a range whose value and maximum are both the viewport size, then lets applyOffset
     * extend it.
     */
    public void updateOffset() {
        
        Size viewport = this.getViewport();
        
        SizeRange n = new SizeRange(viewport);
        n.setMax(viewport);
        
        applyOffset(n);
    }
    
    public void setCornerRadius(float radius) {
        setLayerCornerRadius(radius);
    }

    public void setBackgroundColor(ColorValue color) {
        setLayerFill(color);
    }

    public void setClickHandler(PageHandler handler) {
        addTapHandler(handler);
    }

    public void setShown(boolean visible) {
        setLayerShown(visible);
    }

    public void setVisible(boolean visible) {
        setLayerShown(visible);
    }

    /**
     * This method, like setExpand, setExpanded, setStretch and setFlexible below, only sets the
     * active flag.
     */
    public void setFullWidth(boolean fill) {
        setActive(fill);
    }

    public void setLayerCornerRadius(float radius) {
        layer.setCornerRadius(radius);
    }
    
    public void setLayerBorder(float width, ColorValue color) {
        layer.setBorderStyle(width, color);
    }
    
    /**
     * The layer follows the viewport only through refreshLayers, which each viewport setter calls
     * right after the change.
     */
    public void setViewportSize(Size newSize) {
        viewport.setSize(newSize);
        refreshLayers();
    }
    
    /**
     * Stores its own copy, so later changes to the caller's Size object do not move this
     * container.
     */
    public void setOffset(Size offset) {
        this.offset = new Size(offset.width, offset.height);
    }
    
    public void setName(Text name) {
        this.name = name;
    }
    
    public void setLayerFill(ColorValue color) {
        this.layer.setBackgroundColor(color);
    }
    
    public void setViewportCenter(Point2D position) {
        viewport.setPosition(position);
        refreshLayers();
    }
    
    public void addTapHandler(PageHandler handler) {
        ensureAttached();
        attachedCallbacks.append(handler);
    }
    
    /**
     * The offset is added only when at least one component is positive. An offset of (0, 0), or
     * one with no positive part, leaves the range unchanged, while (10, 0) is added.
     */
    public void applyOffset(SizeRange range) {
        
        Size offset = this.offset;
        
        if (offset.width > 0 || offset.height > 0) {
            range.addOffset(offset);
        }
        
    }
    
    public void setContainerListener(Page container) {
        this.containerListener = container;
    }
    
    public void setActive(boolean isActive) {
        active = isActive;
    }
    
    public void refreshLayers() {
        
        this.layer.setPosition(this.viewport.getPosition());
        this.layer.setFrameSize(this.viewport.getSize());
        
        updateHostLayout();
        
    }
    
    /**
     * Listeners run by invalidate, to rebuild the container's contents.
     */
    public void setLayoutListener(PageHandler listener) {
        layoutListeners.append(listener);
    }

    public void invalidate() {
        // The contents are rebuilt from scratch and laid out again at the current size.
        clearChildren();
        // Listeners run in the order they were added, after the old contents are cleared and
        // before the offset is reapplied.
        for (PageHandler listener : (SafeList<PageHandler>) layoutListeners) {
            listener.onPage(this);
        }
        updateOffset();
    }

    /**
     * Static bridges let other classes in this package trigger the private notifications and
     * checks.
     */
    static void notifyStartListeners(PageContainer container, ControlBinding binding) {
        container.notifyStartListeners(binding);
    }

    static void notifyStopListeners(PageContainer container, ControlBinding binding) {
        container.notifyStopListeners(binding);
    }

    static void notifyCompleteListener(PageContainer container) {
        container.notifyCompleteListener();
    }

    static void refreshLayers(PageContainer container) {
        container.refreshLayers();
    }

    static boolean isNavigationAllowed(PageContainer container) {
        return container.isNavigationAllowed();
    }

    static SafeList getAttachedCallbacks(PageContainer container) {
        return container.getAttachedCallbacks();
    }

    public void setCompleteListener(PageHandler completeListener) {
        this.completeListener = completeListener;
    }
    
    /**
     * Shown true means not hidden, so the flag is inverted for setHidden.
     */
    public void setLayerShown(boolean h) {
        this.layer.setHidden(h == false);
    }
    
    public AppController getAppController() {
        return appController;
    }
    
    public float getHeight() {
        return viewport.getSize().height;
    }
    
    public Text getName() {
        return name;
    }
    
    public Page getContainerListener() {
        return containerListener;
    }
    
    public void setParent(PageContainer newParent) {
        this.parent = newParent;
    }

    /**
     * Must be overridden: the base version reports a failure and then throws, so it never returns.
     */
    public ContainerType getContainerType() {
        AppFacade.fail(new Text("Invoked abstract method getContainerType"),
                new Text("Invoked abstract method getContainerType"));
        throw null;
    }
    
    public Size getViewport() {
        return this.viewport.getSize();
    }
    
    public ViewContainer getLayer() {
        return this.layer;
    }
    
    public float getWidth() {
        return this.viewport.getSize().width;
    }
    
    public float getOriginX() {
        return this.viewport.getPosition().x;
    }
    
    public float getOriginY() {
        return this.viewport.getPosition().y;
    }
    
    protected void initOnChild() {
        
        AppFacade.fail(new Text("Invoked abstract method initOnChild"),
                new Text("Invoked abstract method initOnChild"));
        throw null;
        
    }
    
    public boolean isActive() {
        return active;
    }
    
    public void notifyCompleteListener() {
        
        PageHandler listener = this.completeListener;
        
        if (listener != null) {
            listener.onPage(this);
        }
        
    }
    
    public void playAnimation() {
        MathUtil.printFormatted(new Text("Stack trace : %@"), DebugUtils.getStackTrace());
        AppFacade.fail(new Text("Invoked abstract method"), new Text("Invoked abstract method"));
        throw null;
    }
    
    /**
     * Does nothing without a complete listener. Otherwise the contents are cleared, the listener
     * rebuilds them, the offset is reapplied and the animation plays, in that order.
     */
    public void runLifecycle() {
        
        if (completeListener != null) {
            
            clearChildren();
            
            notifyCompleteListener();
            
            updateOffset();
            
            playAnimation();
            
        }
        
    }
    
    public void clearChildren() {
        MathUtil.printFormatted(new Text("Stack trace : %@"), DebugUtils.getStackTrace());
        AppFacade.fail(new Text("Invoked abstract method"), new Text("Invoked abstract method"));
        throw null;
    }
    
    /**
     * initOnChild runs before the listener lists exist, so an override must not add listeners or
     * tap handlers. refreshLayers runs while host is still null, so only the layer is positioned.
     */
    public PageContainer() {

        viewport = new PageTransform();
        
        offset = new Size(0.0F, 0.0F);
        
        name = new Text("");
        
        this.layer = new ViewContainer();
        layer.setFrame(AppHelper.getScreenRect());
        
        appController = AppHelper.getGlobal();
        
        active = false;
        
        host = null;
        
        initOnChild();
        
        refreshLayers();
        
        attachedCallbacks = new SafeList();
        
        dataListeners = new SafeList();
    
        layoutListeners = new SafeList();
        scrollListeners = new SafeList();
        
        startListeners = new SafeList();
        stopListeners = new SafeList();
        
    }
    

    public void setExpand(boolean fill) {
        setActive(fill);
    }

    public void setExpanded(boolean fill) {
        setActive(fill);
    }

    public void setStretch(boolean fill) {
        setActive(fill);
    }

    public void setFlexible(boolean fill) {
        setActive(fill);
    }

    public void setBackground(ColorValue color) {
        setLayerFill(color);
    }

    public void setTapHandler(PageHandler handler) {
        addTapHandler(handler);
    }

    public void setAction(PageHandler handler) {
        addTapHandler(handler);
    }

    public void addEventListener(PageHandler handler) {
        addTapHandler(handler);
    }

    public void setTapListener(PageHandler handler) {
        addTapHandler(handler);
    }

    public ViewContainer getContent() {
        return getLayer();
    }

    public ViewContainer getRootNode() {
        return getLayer();
    }

    /**
     * Insets the container's contents from its layer's edges.
     */
    public void setPadding(float padding) {
        getLayer().setPadding(padding);
    }
}
