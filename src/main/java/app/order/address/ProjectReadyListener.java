package app.order.address;

import app.ui.input.Task;

/**
 * Runs when the project's entity definitions and lookups have loaded, and goes on with the start.
 */
class ProjectReadyListener implements Task {
    final BaseAppScreen owner;
    final BaseAppScreen target;

    ProjectReadyListener(BaseAppScreen owner, BaseAppScreen target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void execute() {
        target.onProjectLoaded();
    }
}
