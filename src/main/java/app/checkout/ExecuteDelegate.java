package app.checkout;

import app.ui.input.Task;

class ExecuteDelegate implements Task {
    final LogoutTask task;

    ExecuteDelegate(LogoutTask task) {
        this.task = task;
    }

    @Override
    public void execute() {
        // Runs the logout task's follow-up once the login it started completes.
        this.task.next.execute();
    }
}
