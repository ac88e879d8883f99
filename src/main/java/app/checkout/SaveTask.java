package app.checkout;

import app.ui.input.Runnable2;

class SaveTask implements Runnable2 {
    final AppScreen outer;
    final AppScreen target;

    SaveTask(AppScreen outerScreen, AppScreen targetScreen) {
        outer = outerScreen;
        target = targetScreen;
    }

    @Override
    public void execute() {
        // Runs the target screen's back handling when executed.
        target.onBackPressed();
    }
}
