/*
 * Routes touches on a ViewContainer. Two-finger events go to the drag handler as a pinch scale,
 * other gestures go to the GestureDetector, and a remaining lift goes to the double-tap handler.
 */
package app.ui.input;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class PinchTouchListener implements View.OnTouchListener {
    final ViewContainer view;
    final ScaleGestureDetector scaleDetector;
    final GestureDetector gestureDetector;

    PinchTouchListener(ViewContainer view, ScaleGestureDetector scaleDetector, GestureDetector gestureDetector) {
        this.view = view;
        this.scaleDetector = scaleDetector;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TouchHandler callback;
        TouchState touchState;
        // The view's touching flag marks the first event of a pinch. That event records baseSpan
        // and is sent with enabled true and scale 1, and later events are sent with enabled false
        // and a scale relative to baseSpan. With a base span of 10000 and a current span of 40000,
        // the scale is 4.
        if (view.dragHandler != null && event.getPointerCount() == 2
                && scaleDetector.onTouchEvent(event)) {
            callback = view.dragHandler;
            touchState = new TouchState();
            touchState.setEvent(event);
            touchState.setEnabled(view.touching);
            if (view.touching) {
                view.touching = false;
                view.baseSpan = touchState.getSpan();
            } else {
                touchState.setScale(touchState.getSpan() / view.baseSpan);
            }
        } else if (gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            // Any other event that is not ACTION_UP is left unhandled, as is ACTION_UP when no
            // double-tap handler is set.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                callback = view.doubleTapHandler;
                if( callback == null ) return false;
                touchState = new TouchState();
                touchState.setEvent(event);
            } else {
                return false;
            }
        }
        callback.onTouch(touchState);
        return true;
    }
}
