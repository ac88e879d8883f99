/*
 * Holds the content in a FrameLayout and rebuilds the native views under root on each setFrameSize
 * or setContentSize. Content taller than the viewport goes into a vertical ScrollView; content
 * that is only wider goes into a HorizontalScrollView; otherwise it goes straight into root, so at
 * most one axis scrolls. The horizontal pane reports plain scrolls to the scroll listener and,
 * after a fling, reports one snap when the motion stops. Sizes are logical units converted to
 * pixels through AppFacade.
 */
package app.ui.input;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Shows the content directly, or inside a vertical or a horizontal scroll pane, depending on
 * whether the content size set by setContentSize is larger than the viewport from getFrameSize().
 */
public class ScrollLayout extends ViewContainer {
    /**
     * Queues a ScrollAction for this layout through runAfterDelay with a 0.1 delay instead of
     * running it at once.
     */
    final void scheduleSnapReport() {
        AppFacade.runAfterDelay(new ScrollAction(this, this), 0.1f);
    }

    private class VerticalScrollPane extends ScrollView {
        public VerticalScrollPane() {

            super(AppFacade.getSettings());
        }

        @Override
        public ArrayList<View> getFocusables(int direction) {
            // The empty focusable list, the ignored requestChildFocus and the true return from
            // onRequestFocusInDescendants keep this pane out of the normal focus handling.
            return new ArrayList<View>();
        }

        @Override
        public void requestChildFocus(View child, View focused) {
        }

        @Override
        protected boolean onRequestFocusInDescendants(int direction,
                                                      Rect previouslyFocusedRect) {
            return true;
        }
    }

    class HorizontalScrollPane extends HorizontalScrollView {
        private boolean flinging;
        private int flingVelocity = 0;
        boolean settling;
        private ScrollLayout owner;

        public HorizontalScrollPane(ScrollLayout owner) {
            super(AppFacade.getSettings());
            this.owner = owner;
        }

        public void scrollToPoint(Point2D p, boolean smooth) {
            // Only p.x is used; it is converted to pixels and rounded up, and smooth chooses an
            // animated scroll.
            if (smooth)
                this.smoothScrollTo(AppFacade.ceilToInt(AppFacade.toPixels(p.x)), 0);
            else
                scrollTo(AppFacade.ceilToInt(AppFacade.toPixels(p.x)), 0);
        }

        @Override
        public void fling(int velocityX) {
            super.fling(velocityX);
            // The velocity is kept in pixels so that the snap report can convert it once the fling
            // stops.
            flingVelocity = velocityX;
            flinging = true;
            settling = true;
        }

        @Override
        public ArrayList<View> getFocusables(int direction) {
            return new ArrayList<View>();
        }

        @Override
        public void requestChildFocus(View child, View focused) {
        }

        @Override
        protected boolean onRequestFocusInDescendants(int direction,
                                                      Rect previouslyFocusedRect) {
            return true;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);

            if (flinging) {
                // The stop condition: a step under 2 px, or either end of the horizontal range.
                if (Math.abs(l - oldl) < 2 || (l >= computeHorizontalScrollRange() - getWidth() || l == 0)) {
                    flinging = false;
                    if (snapListener != null) {
                        // The second point's x is boundX·(1+velocityX). Stopping at 100 with
                        // velocity 2 reports 100 + 200 = 300.
                        float boundX = AppFacade.fromPixels(l);
                        float velocityX = AppFacade.fromPixels(flingVelocity);


                        snapListener.onTriple(owner,
                                new Point2D(velocityX, 0),
                                new Point2D(boundX + boundX * velocityX, 0));
                    }
                }

            } else {
                // Only scrolls outside a fling reach the scroll listener; steps during a fling
                // reach neither listener until the stop is found.
                if (scrollListener != null) {
                    scrollListener.onItems(owner);
                }
            }

        }

    }


    private VerticalScrollPane verticalPane;
    HorizontalScrollPane horizontalPane;
    private FrameLayout content;
    private Size size;
    private ItemsHandler scrollListener;
    FrameLayout root;
    TripleHandler snapListener;

    /**
     * Needs createView to have run. The vertical pane gets the content width and viewport height,
     * the horizontal pane the content height and viewport width, and the content its own pixel
     * size rounded up.
     */
    private void layoutChildren() {

        int width = AppFacade.ceilToInt(AppFacade.toPixels(size.width));
        int height = AppFacade.ceilToInt(AppFacade.toPixels(size.height));
        Size viewport = getFrameSize();

        verticalPane.setMinimumWidth(width);
        verticalPane.getLayoutParams().width = width;

        int viewportHeight = AppFacade.ceilToInt(AppFacade.toPixels(viewport.height));
        verticalPane.getLayoutParams().height = viewportHeight;
        // Every pane and root are emptied before the content is reattached, because an Android
        // View can have only one parent and the content may still sit in a pane from the previous
        // layout.
        verticalPane.removeAllViews();

        horizontalPane.setMinimumHeight(height);
        horizontalPane.getLayoutParams().height = height;
        horizontalPane.getLayoutParams().width = AppFacade.ceilToInt(AppFacade.toPixels(viewport.width));
        horizontalPane.removeAllViews();

        content.setMinimumWidth(width);
        content.setMinimumHeight(height);
        content.getLayoutParams().width = width;
        content.getLayoutParams().height = height;
        root.removeAllViews();

        // With a 300×400 viewport, content of 500×600 scrolls vertically, 500×300 scrolls
        // horizontally, and 200×300 goes in with no pane.
        if (size.height > viewport.height) {
            root.addView(verticalPane);
            verticalPane.addView(content);

        } else if (size.width > viewport.width) {
            root.addView(horizontalPane);
            horizontalPane.addView(content);

        } else {
            root.addView(content);
        }
    }

    @Override
    public void setFrameSize(Size viewport) {
        // The viewport is stored first so that getFrameSize inside layoutChildren returns the new
        // value.
        super.setFrameSize(viewport);
        layoutChildren();
    }

    public void setScrollListener(ItemsHandler listener) {
        this.scrollListener = listener;
    }

    public void setSnapListener(TripleHandler snapListener) {
        this.snapListener = snapListener;
    }

    public void scrollToPoint(Point2D p, boolean horizontal) {
        // Both panes scroll on every call even though only one may be attached; the flag only
        // makes the horizontal scroll smooth.
        verticalPane.scrollTo(0, AppFacade.ceilToInt(AppFacade.toPixels(p.y)));
        horizontalPane.scrollToPoint(p, horizontal);

    }

    @Override
    protected FrameLayout getContainer() {
        // Child views added to this layout go into the content frame, not into root.
        return content;
    }

    public void setContentSize(Size size) {
        this.size = size.clone();
        layoutChildren();
    }

    @Override
    protected View createView() {
        // The content size starts empty and all layout params at 0×0 until the first
        // layoutChildren; root starts with just the content.
        size = new Size();
        content = new FrameLayout(AppFacade.getSettings());
        content.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(0, 0);
        content.setLayoutParams(param);

        horizontalPane = new HorizontalScrollPane(this);
        horizontalPane.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams paramX = new FrameLayout.LayoutParams(0, 0);
        horizontalPane.setLayoutParams(paramX);
        // Only the horizontal pane gets the touch listener.
        horizontalPane.setOnTouchListener(new TouchListener(this));

        verticalPane = new VerticalScrollPane();
        verticalPane.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams paramY = new FrameLayout.LayoutParams(0, 0);
        verticalPane.setLayoutParams(paramY);

        root = new FrameLayout(AppFacade.getSettings());
        root.setPadding(0, 0, 0, 0);

        root.addView(content);
        return root;
    }

    /**
     * x comes from the horizontal pane and y from the vertical pane, each converted back with
     * fromPixels.
     */
    public Point2D getContentOffset() {
        // Each axis is read from its own pane, so the axis whose pane is not attached reports
        // whatever the last scrollToPoint left there.
        int x = horizontalPane.getScrollX();
        int y = verticalPane.getScrollY();
        return new Point2D(AppFacade.fromPixels(x), AppFacade.fromPixels(y));
    }

    public Size getContentSize() {
        return size.clone();
    }
}
