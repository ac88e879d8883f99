/*
 * Holds the kinds of control animation and a fade helper. fadeOut lays a disabled black overlay at
 * 0.4 alpha over the view, matching the view's frame size and corner radius. It then animates the
 * overlay's alpha to 0 over a duration of 0.4, so the view looks dimmed and brightens back. When
 * the animation ends, ControlFinishListener removes the overlay.
 */
package app.ui.controls;

import app.ui.input.Animation;
import app.ui.input.ColorValue;
import app.ui.input.Style;
import app.ui.input.ViewContainer;

public class Animations {
  public static void fadeOut(ViewContainer view) {

      final ViewContainer foreground = new ViewContainer();
      foreground.setFrameSize(view.getFrameSize());
      foreground.setCornerRadius(view.getCornerRadius());
      foreground.setAlpha(0.4f);
      foreground.setBackgroundColor(ColorValue.black());
      foreground.setEnabled(false);
      view.addChild(foreground);
      Style style = new Style();

      style.setAlpha(0);
      Animation animation = new Animation();

      animation.addTarget(foreground, style);
      animation.setDuration(0.4f);
      // Without this listener the fully transparent overlay would stay among the view's children
      // after every call.
      animation.addListener(new ControlFinishListener(foreground));
      animation.start();
  }
  public enum AnimationType {
        ANIMATION_NONE,
        ANIMATION_TOP,
        ANIMATION_LEFT,
        ANIMATION_RIGHT,
        ANIMATION_BOTTOM,
        ANIMATION_ALTERNATE_LEFT_RIGHT,
        ANIMATION_ALTERNATE_TOP_BOTTOM,
        ANIMATION_ALTERNATE_ALL_SIDES,
        ANIMATION_ZOOM,
        ANIMATION_GROW,
        ANIMATION_SHRINK,
        ANIMATION_PULSE,
        ANIMATION_DOUBLE_PULSE,
        ANIMATION_PULSE_SUBTLE,
        ANIMATION_FADE,

    };
}
