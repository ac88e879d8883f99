/*
 * Holds the animation settings for one page transition: curve, delay, duration, an enabled flag
 * and a PageTransform that carries geometry. The size, opacity, inset and offset setters write
 * into that single owned transform rather than into fields of their own.
 */
package app.ui.controls;

import app.ui.input.Animation;
import app.ui.input.Point2D;
import app.ui.input.Size;

public class Transition {
    private boolean hasFocus;
    private Animation.AnimationCurve animationCurve;
    private PageTransform layout;
    private float delay;
    private float duration = 0.25f;
    private boolean enabled;

    public Transition() {
        super();
        this.animationCurve = Animation.AnimationCurve.SWCAnimationCurveEaseInOut;
        // Each Transition owns its own PageTransform, created here and never reassigned.
        this.layout = new PageTransform();
        this.delay = 0f;
        this.enabled = true;
    }

    public Animation.AnimationCurve getAnimationCurve() {
        return animationCurve;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public void setSize(Size size) {
        layout.setSize(size);
    }

    public void setOpacity(float opacity) {
        layout.setScale(opacity);
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    public void setInsets(Point2D position) {
        layout.setPosition(position);
    }

    /**
     * Copies values into the owned transform through applyFrom, so a reference obtained from
     * getLayout stays current.
     */
    public void setLayout(PageTransform layout) {
        (this.layout).applyFrom(layout);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getDelay() {
        return delay;
    }

    public void setOffset(float offset) {
        layout.setRotation(offset);
    }

    public PageTransform getLayout() {
        return layout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasFocus() {
        return hasFocus;
    }
}
