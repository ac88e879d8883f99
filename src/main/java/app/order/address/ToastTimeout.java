package app.order.address;

import app.ui.controls.LabelControl;
import app.ui.input.Task;

/**
 * Takes a toast off the screen when its time is up.
 */
class ToastTimeout implements Task {
    final LabelControl toast;

    ToastTimeout(LabelControl toast) {
        this.toast = toast;
    }

    @Override
    public void execute() {
        // Control.refreshView detaches the control's view from its parent.
        toast.detach();
    }
}
