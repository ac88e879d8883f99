/*
 * Page handler that, when its page event fires, asks the target AccountScreen to show account
 * details; the container argument is not read.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

class AccountLayoutListener implements PageHandler {
    final AccountScreen outer;
    final AccountScreen target;

    AccountLayoutListener(AccountScreen outer, AccountScreen target) {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void onPage(PageContainer container) {
        this.target.showAccountDetails();
    }
}
