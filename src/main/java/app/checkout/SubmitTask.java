package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.ContainerCompleteHandler;

/**
 * Shows account details once the container this handler is attached to completes.
 */
class SubmitTask implements ContainerCompleteHandler {
    final AccountScreen outer;
    final AccountScreen target;

    SubmitTask(AccountScreen outer, AccountScreen target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onComplete(PageContainer container) {
        this.target.showAccountDetails();
    }
}
