/*
 * Gives callers an Android view that they place, size, style and wire for gestures through one
 * object. Parents hold the ClipLayout contentView. Its first child is the root view from
 * createView, and child containers are added after it, so later children draw on top.
 * updateBackground splits the styling: the root view gets the fill, border and gradient, and
 * contentView gets a darker gradient that shows through its right and bottom padding. Parent links
 * set by addChild and insertChild let convertPoint walk positions. The gesture detectors are
 * created on the first tap-handler call.
 */
package app.ui.input;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps a ClipLayout that holds one root view plus child containers. Positions and sizes are in
 * logical units, converted with AppFacade.toPixels on the way in and AppFacade.fromPixels on the way
 * out.
 */
public class ViewContainer {
    
    public enum ContentMode {
        SWCViewContentModeScaleToFill,
        SWCViewContentModeTopLeft,
    }
    
    /**
     * Created at field initialization, so it already exists when the constructor calls createView.
     */
    private ClipLayout contentView = new ClipLayout();

    /**
     * Reports every scale event as handled, so ScaleGestureDetector measures each step from the
     * previous event instead of accumulating movement.
     */
    private class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public boolean onScale(ScaleGestureDetector detector) {
            return true;
        }
    }

    
    /**
     * Turns GestureDetector callbacks into TouchState objects for whichever listeners are set. A
     * callback without a listener returns false, so the event counts as unhandled; onDown is the
     * exception and always returns true.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        /**
         * True from a down until the first scroll after it, so only the first scroll of each
         * gesture is marked enabled.
         */
        private boolean scrolling;
        private TouchHandler singleTapListener;
        private TouchHandler doubleTapListener;
        private TouchHandler downListener;
        private TouchHandler scrollListener;

        @Override
        public boolean onDown(MotionEvent e) {
            scrolling = true;
            // touching belongs to the container, not to this handler, and is set on every down.
            touching = true;

            if (downListener != null) {
                TouchState t = new TouchState();
                t.setEvent(e);
                downListener.onTouch(t);
            }

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTapListener != null) {
                TouchState t = new TouchState();
                t.setEvent(e);
                doubleTapListener.onTouch(t);
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (singleTapListener != null) {
                TouchState t = new TouchState();
                t.setEvent(e);
                singleTapListener.onTouch(t);
                return true;
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent down, MotionEvent move, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
            if (scrollListener != null) {
                TouchState t = new TouchState();
                // move is the current move event, not the down event that started the scroll.
                t.setEvent(move);
                // Example: a down followed by three scroll events marks the first TouchState
                // enabled and the other two not; the next down re-arms the flag.
                t.setEnabled(scrolling);
                if (scrolling)
                    scrolling = false;
                scrollListener.onTouch(t);
                return true;
            }
            return false;
        }
    }
    
    /**
     * ARGB colors from setGradient; when set, they take the place of the solid background color on
     * the root view.
     */
    private int[] gradientColors;
    /**
     * Pixel width of the edge strip: half the border width, converted and rounded up. Zero means
     * no strip and no trimming of the clip.
     */
    private int inset;
    
    /**
     * A FrameLayout that clips its children, but not its own background, to a rounded rectangle
     * when cornerRadius is above zero; dispatchDraw draws only the children.
     */
    private class ClipLayout extends FrameLayout {
        /**
         * In logical units; toPixels is applied only when drawing or building drawables.
         */
        private float cornerRadius;

        public ClipLayout() {
            super(AppFacade.getSettings());
        }

        public float getCornerRadius() {
            return cornerRadius;
        }

        public void setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Saving the canvas here and restoring it after the children keeps the clip from
            // applying to anything drawn later.
            int save = canvas.save();
            if (cornerRadius > 0) {
                // Canvas.clipPath is not supported under hardware acceleration before API 18, so
                // API 11 to 17 fall back to a software layer.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                setClipChildren(true);
                Path clipPath = new Path();
                float r = AppFacade.toPixels(cornerRadius);
                Rect bounds = canvas.getClipBounds();
                // With a border inset, the clip rectangle loses inset + 1 px on its right and
                // bottom; for example, inset 3 trims 4 px from each of those edges.
                if (inset > 0) {
                    bounds.right -= inset + 1;
                    bounds.bottom -= inset + 1;
                }
                RectF clipRect = new RectF(bounds);
                clipPath.addRoundRect(clipRect, r, r, Path.Direction.CW);
                canvas.clipPath(clipPath);
            }
            super.dispatchDraw(canvas);
            canvas.restoreToCount(save);
        }
    }
    
   
    /**
     * Both are null until ensureGestures creates them together.
     */
    private ScaleHandler scaleHandler;
    private GestureHandler gestureHandler;
    private ColorValue backgroundColor;
    private ColorValue borderColor;
    private float borderWidth;
    /**
     * Set by addChild and insertChild and cleared by removeFromParent; null for a top-level
     * container.
     */
    private ViewContainer parent;
    TouchHandler dragHandler;
    boolean touching;
    /**
     * When non-null, insertChild places children at index 2 instead of 1.
     */
    private PlaceholderView overlay;
    /**
     * The child that updateBackground paints; setRootView swaps it in place.
     */
    private View rootView;
    TouchHandler doubleTapHandler;
    float baseSpan;

    /**
     * Content starts at 0 x 0 until setFrameSize gives it a size; the root view is stretched to fill
     * it and sits at child index 0.
     */
    public ViewContainer() {
        contentView.setPadding(0, 0, 0, 0);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        rootView = createView();
        fillParent(rootView);
        contentView.addView(rootView);
    }

    /**
     * A depth-first walk that sets enabled on every descendant view, including the views of nested
     * child containers, but not on root itself.
     */
    private void setChildrenEnabled(boolean enabled, View root) {
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0, l = g.getChildCount(); i < l; i++) {
                View c = g.getChildAt(i);
                c.setEnabled(enabled);
                setChildrenEnabled(enabled, c);
            }
        }
    }
    
    /**
     * Stretches a view over the whole container and drops its padding; the root view relies on
     * this to cover contentView. A null view is ignored.
     */
    private void fillParent(View view) {
        if (view != null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setPadding(0, 0, 0, 0);
        }
    }

    private void setParent(ViewContainer parent) {
        this.parent = parent;
    }

    /**
     * Rebuilds both drawables from the current fields, so every setter that changes colors, border
     * or radius calls it afterwards.
     */
    private void updateBackground() {
        // The contentView gradient runs from the top-left to the bottom-right at 35% then 25%
        // opacity. It uses the background color with each of its first three components halved, or
        // gray level 0 when no background color is set; for example, components 1, 0.6, 0 become
        // 0.5, 0.3, 0.
        if (inset > 0) {
            GradientDrawable grad = new GradientDrawable();
            grad.setShape(GradientDrawable.RECTANGLE);
            if (contentView.getCornerRadius() > 0)
                grad.setCornerRadius(AppFacade.toPixels(contentView.getCornerRadius()));
            int[] colors = new int[2];
            if (backgroundColor != null) {
                float red = 0.5f * Platform.getComponent(0, backgroundColor);
                float green = 0.5f * Platform.getComponent(1, backgroundColor);
                float blue = 0.5f * Platform.getComponent(2, backgroundColor);
                colors[0] = ColorValue.fromRgba(red, green, blue, 0.35f).getArgb();
                colors[1] = ColorValue.fromRgba(red, green, blue, 0.25f).getArgb();
            } else {
                colors[0] = ColorValue.grayWithAlpha(0.0f, 0.35f).getArgb();
                colors[1] = ColorValue.grayWithAlpha(0.0f, 0.25f).getArgb();
            }
            grad.setColors(colors);
            grad.setOrientation(GradientDrawable.Orientation.TL_BR);
            grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            contentView.setBackground(grad);
        }
        // The root view always gets a new drawable. It has a corner radius matching the clip and,
        // when borderColor is set, a stroke of borderWidth rounded up to whole pixels. Its fill is
        // the left-to-right gradient, or the solid background color if there is no gradient.
        GradientDrawable grad = new GradientDrawable();
        if (contentView.getCornerRadius() > 0)
            grad.setCornerRadius(AppFacade.toPixels(contentView.getCornerRadius()));
        if (borderColor != null)
            grad.setStroke(AppFacade.ceilToInt(AppFacade.toPixels(borderWidth)), borderColor.getArgb());
        if (gradientColors != null) {
            grad.setColors(gradientColors);
            grad.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        } else if (backgroundColor != null)
            grad.setColor(backgroundColor.getArgb());
        rootView.setBackground(grad);
    }
    
    /**
     * Creates the detectors only once. The PinchTouchListener receives both detectors and replaces
     * any touch listener already on contentView.
     */
    private void ensureGestures() {
        if (gestureHandler == null) {
            gestureHandler = new GestureHandler();
            scaleHandler = new ScaleHandler();
            GestureDetector d = new GestureDetector(AppFacade.getSettings(), gestureHandler);
            ScaleGestureDetector s = new ScaleGestureDetector(AppFacade.getSettings(), scaleHandler);
            contentView.setOnTouchListener(new PinchTouchListener(this, s, d));
        }
    }
    
    public float getAlpha() {
        return contentView.getAlpha();
    }

    /**
     * Converts a point from this container's coordinates into view's, in logical units. Going up
     * the tree, each ancestor's position is added and its ScrollLayout content offset subtracted,
     * stopping at view if view is an ancestor. Example: this is at (10, 5) inside a ScrollLayout
     * at (0, 0) scrolled by (0, 20), and view is that layout's parent; (1, 1) becomes (11, -14).
     * When this equals view, an unchanged copy is returned.
     */
    public Point2D convertPoint(Point2D point, ViewContainer view) {
        ViewContainer parent = getParent();
        Point2D p = new Point2D(point.x, point.y);
        if (this != view) {
            Point2D pos = getPosition();
            p.x += pos.x; p.y += pos.y;
            while (parent != null && view != parent) {
                Point2D parentPos = parent.getPosition();
                p.x += parentPos.x; p.y += parentPos.y;
                if (parent instanceof ScrollLayout) {
                    Point2D offset = ((ScrollLayout)parent).getContentOffset();
                    p.x -= offset.x; p.y -= offset.y;
                }
                parent = parent.getParent();
            }
        }
        // view is not an ancestor of this: p now holds the point in the coordinates that hold this's
        // root, so walk from view up to its root, taking off view's position and each parent's,
        // and adding back ScrollLayout content offsets
        if (parent == null) {
            if (this != view) {
                Point2D pos = view.getPosition();
                p.x -= pos.x; p.y -= pos.y;
                ViewContainer secondParent = view.getParent();
                while (secondParent != null) {
                    Point2D parentPos = secondParent.getPosition();
                    p.x -= parentPos.x; p.y -= parentPos.y;
                    if (secondParent instanceof ScrollLayout) {
                        Point2D offset = ((ScrollLayout)secondParent).getContentOffset();
                        p.x += offset.x; p.y += offset.y;
                    }
                    secondParent = secondParent.getParent();
                }
            }
        }
        return p;
    }

    public void setAlpha(float alpha) {
        contentView.setAlpha(alpha);
    }

    /**
     * The inset is half the border width in pixels, rounded up; for example, 2.5 px gives inset 3.
     * Padding of -1 on the left and top and inset on the right and bottom moves the root view one
     * pixel up and left and leaves the inset strip uncovered on the right and bottom.
     */
    public void setBorderWidth(float width, int style) {
        inset = AppFacade.ceilToInt(AppFacade.toPixels(width / 2.0f));
        contentView.setPadding(-1, -1, inset, inset);
        updateBackground();
    }
    
    /**
     * Only the stroke reads borderWidth; the inset comes from setBorderWidth, so the two are set
     * independently.
     */
    public void setBorderStyle(float width, ColorValue color) {
        borderWidth = width;
        borderColor = color;
        updateBackground();
    }
    
    /**
     * The new root is added at the old root's index before the old one is removed, so the child
     * containers keep their order above it.
     */
    protected void setRootView(View root) {
        fillParent(root);
        int index = contentView.indexOfChild(rootView);
        contentView.addView(root, index);
        contentView.removeView(rootView);
        rootView = root;
    }

    /**
     * Sizes are converted to pixels and rounded up, so 10.2 px becomes 11, and a round trip
     * through getFrameSize can grow slightly.
     */
    public void setFrameSize(Size s) {
        contentView.getLayoutParams().width = AppFacade.ceilToInt(AppFacade.toPixels(s.width));
        contentView.getLayoutParams().height = AppFacade.ceilToInt(AppFacade.toPixels(s.height));
        fillParent(rootView);
    }
    
    public void setBackgroundColor(ColorValue color) {
        backgroundColor = color;
        updateBackground();
    }
   
    /**
     * Every element must be a ColorValue, or the loop throws ClassCastException.
     */
    public void setGradient(SafeList colors, Point2D a, Point2D b) {
        gradientColors = new int[colors.size()];
        int i = 0;
        for (ColorValue color : (SafeList<ColorValue>) colors) {
            gradientColors[i] = color.getArgb();
            i++;
        }
        updateBackground();
    }
    
    /**
     * setX and setY place the view at these pixel offsets within its parent by adjusting its
     * translation.
     */
    public void setPosition(Point2D p) {
        contentView.setX(AppFacade.toPixels(p.x));
        contentView.setY(AppFacade.toPixels(p.y));
    }
    
    public void setFrame(ViewState state) {
        setFrameSize(state.size);
        setPosition(state.position);
    }

    public void setDragHandler(TouchHandler handler) {
    }

    /**
     * Only INVISIBLE counts as hidden; a view set to GONE elsewhere reads as not hidden.
     */
    public boolean isHidden() {
        return contentView.getVisibility() == View.INVISIBLE;
    }

    public boolean isEnabled() {
        return contentView.isEnabled();
    }

    /**
     * INVISIBLE keeps the container's space in the layout while not drawing it.
     */
    public void setHidden(boolean hidden) {
        contentView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public float getCornerRadius() {
        return contentView.getCornerRadius();
    }

    /**
     * The radius affects both the draw-time clip and the drawables, so the drawables are rebuilt.
     */
    public void setCornerRadius(float cornerRadius) {
        contentView.setCornerRadius(cornerRadius);
        updateBackground();
    }

    public void setPinchHandler(TouchHandler pinchHandler) {
    }

    public void setDraggable(boolean draggable) {
    }
    
    public ViewState getFrame() {
        return new ViewState(getPosition(), getFrameSize());
    }

    public void setRotation(float rotation) {
        contentView.setRotation(rotation);
    }

    /**
     * ensureGestures must run first, because gestureHandler is null until then.
     */
    public void setSingleTapHandler(TouchHandler handler) {
        ensureGestures();
        gestureHandler.singleTapListener = handler;
    }

    /**
     * setChildrenEnabled carries the state to every descendant view.
     */
    public void setEnabled(boolean enabled) {
        contentView.setEnabled(enabled);
        setChildrenEnabled(enabled, contentView);
    }

    public FrameLayout getContentView() {
        return contentView;
    }

    public void setBorder(float width) {
        setBorderWidth(width, 0);
    }

    /**
     * Shares contentView's padding with setBorderWidth, so whichever of the two runs last decides
     * the padding.
     */
    public void setPadding(float padding) {
        int inset = AppFacade.ceilToInt(AppFacade.toPixels(padding));
        contentView.setPadding(inset, inset, inset, inset);
    }

    /**
     * Unlike setSingleTapHandler, this stores the handler in the container's doubleTapHandler
     * field, not in the GestureHandler.
     */
    public void setDoubleTapHandler(TouchHandler handler) {
        ensureGestures();
        doubleTapHandler = handler;
    }

    public Point2D getPosition() {
        return new Point2D(AppFacade.fromPixels(contentView.getX()), AppFacade.fromPixels(contentView.getY()));
    }

    public float getRotation() {
        return contentView.getRotation();
    }

    /**
     * A child already in another container is detached first. It is appended last, so it draws
     * above the root view and above earlier children.
     */
    public void addChild(ViewContainer child) {
        if (child.parent != null)
            child.removeFromParent();
        child.setParent(this);
        getContainer().addView(child.contentView);
    }

    /**
     * Reads the layout params, so the result is the size last set (0 x 0 before any setFrameSize),
     * not the measured size.
     */
    public Size getFrameSize() {
        return new Size(AppFacade.fromPixels(contentView.getLayoutParams().width), AppFacade.fromPixels(contentView.getLayoutParams().height));
    }

    public void bringChildToFront(ViewContainer child) {
        getContainer().bringChildToFront(child.contentView);
    }

    /**
     * Subclasses can return a different layout to hold children; addChild, insertChild,
     * bringChildToFront and removeFromParent all go through this method.
     */
    protected FrameLayout getContainer() {
        return contentView;
    }

    public void insertChild(ViewContainer child) {
        // As in addChild, the child leaves its old container first and then belongs to this one.
        if (child.parent != null)
            child.removeFromParent();
        child.setParent(this);
        getContainer().removeView(child.contentView);
        // In contentView, index 0 is the root view, so index 1 puts the child directly above it
        // and below children added by addChild; index 2 is used when an overlay is set. In any
        // other container, the child goes to index 0.
        int index = 0;
        if (getContainer() == contentView)
            if (overlay != null) index = 2; else index = 1;
        getContainer().addView(child.contentView, index);
    }

    /**
     * Called from the constructor before any subclass field initializers run. A subclass that
     * stores its view in a field must not give that field an initializer, or the initializer would
     * overwrite the stored view.
     */
    protected View createView() {
        return new View(AppFacade.getSettings());
    }
    
    /**
     * Does nothing when the container has no parent.
     */
    public void removeFromParent() {
        if (parent != null) {
            parent.getContainer().removeView(contentView);
            parent = null;
        }
    }

    public ViewContainer getParent() {
        return parent;
    }
}
