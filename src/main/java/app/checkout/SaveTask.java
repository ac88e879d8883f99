package app.checkout;

import app.ui.input.Task;

class SaveTask implements Task {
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
