package app.checkout;

import app.ui.input.Task;

class LoginFollowUpTask implements Task {
    final DelayedLoginTask task;

    LoginFollowUpTask(DelayedLoginTask task) {
        this.task = task;
    }

    @Override
    public void execute() {
        // Runs the login task's follow-up once the login it started completes.
        this.task.next.execute();
    }
}
