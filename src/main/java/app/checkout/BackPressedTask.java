/*
 * Deferred task that, each time it runs, sends a back press to the screen given as the second
 * constructor argument.
 */
package app.checkout;

import app.ui.input.Task;

class BackPressedTask implements Task {
    final AppScreen outer;
    final AppScreen target;

    BackPressedTask(AppScreen outerScreen, AppScreen targetScreen) {
        outer = outerScreen;
        target = targetScreen;
    }

    @Override
    public void execute() {
        target.onBackPressed();
    }
}
