/*
 * Links a control's action to the account screen held in page, which opens payment methods; source
 * is stored, but the call goes only to page.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

/**
 * A click opens the payment methods screen.
 */
class ShowPaymentMethodsListener implements ActionCallback {
    final AccountScreen source;
    final AccountScreen page;
    
    ShowPaymentMethodsListener(AccountScreen source, AccountScreen page) {
        this.source = source;
        this.page = page;
    }
    
    @Override
    public void onAction(Control control) {
        page.openPaymentMethods();
    }
}
