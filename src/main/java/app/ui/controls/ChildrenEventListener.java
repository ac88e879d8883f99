/*
 * Touch handler that, only while the target control's page is active, fades out the source
 * control's view, then gives each of the target's draw listeners its own new binding carrying the
 * target and the touch state.
 */
package app.ui.controls;

import app.ui.input.Listener;
import app.ui.input.SafeList;
import app.ui.input.TouchHandler;
import app.ui.input.TouchState;

class ChildrenEventListener implements TouchHandler {
    final Control source;
    final Control target;

    ChildrenEventListener(Control sourceControl, Control targetControl) {
        source = sourceControl;
        target = targetControl;
    }

    @Override
    public void onTouch(TouchState touchEvent) {
        if (target.isPageActive()) {
            Animations.fadeOut(source.self.getView());
            SafeList drawListeners = target.getDrawListeners();

            for (int i = 0; i < drawListeners.count(); i++) {
                ControlBinding binding = new ControlBinding();
                binding.setControl(target);
                binding.setCallback(touchEvent);
                ((Listener) drawListeners.at(i)).onUpdate(binding);
            }

            // Fired once, after every draw listener has run.
            target.fireChanged();
        }
    }
}
