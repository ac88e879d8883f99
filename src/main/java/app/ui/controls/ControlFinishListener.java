/*
 * Animation-end handler that removes its stored container from the parent. Animations.fadeOut uses
 * it to drop the temporary overlay once the fade finishes.
 */
package app.ui.controls;

import app.ui.input.Animation;
import app.ui.input.ResultHandler;
import app.ui.input.ViewContainer;

final class ControlFinishListener implements ResultHandler {
    final ViewContainer container;

    ControlFinishListener(ViewContainer container) {
        this.container = container;
    }

    @Override
    public void onResult(Animation animation) {
        container.removeFromParent();
    }
}
