package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

class RememberCardToggleListener implements PageHandler {
    final PaymentMethodsScreen outer;
    final PaymentMethodsScreen target;

    RememberCardToggleListener(PaymentMethodsScreen outerScreen, PaymentMethodsScreen targetScreen) {
        outer = outerScreen;
        target = targetScreen;
    }

    @Override
    public void onPage(PageContainer container) {
        // A tap on the row toggles the remember-card check box of the target payment screen.
        target.toggleRememberCard();
    }
}
