package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;

class LogOutListener implements PageHandler {
    final PaymentMethodsScreen outer;
    final PaymentMethodsScreen target;

    LogOutListener(PaymentMethodsScreen outerScreen, PaymentMethodsScreen targetScreen) {
        outer = outerScreen;
        target = targetScreen;
    }

    @Override
    public void onPage(PageContainer container) {
        // On F2, shows the card actions of the target payment screen.
        target.toggleRememberCard();
    }
}
