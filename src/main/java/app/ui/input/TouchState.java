/*
 * Snapshot of one touch event for the handlers, with a pinch scale and a flag that is true on the
 * first pinch event. The scale defaults to 1 and enabled to true.
 */
package app.ui.input;

import android.view.MotionEvent;

public class TouchState {
    private float scale = 1;
    private MotionEvent event;
    private boolean enabled = true;
    private int pointerCount;

    /**
     * Returns the squared distance between pointers 0 and 1, so the event must have at least two
     * pointers. For pointers at (0,0) and (30,40) it gives 2500.
     */
    public float getSpan() {
        float x = event.getX(0);
        float y = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        return (x1 - x) * (x1 - x) + (y1 - y) * (y1 - y);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setEvent(MotionEvent event) {
        this.event = event;
        this.pointerCount = event.getPointerCount();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
