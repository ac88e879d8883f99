package app.checkout;

import app.core.base.AppPrompt;
import app.core.ui.AppRecord;

class MerchantSelectListener implements AppPrompt
{
    final OrderPage owner;
    final OrderPage screen;

    MerchantSelectListener(OrderPage owner, OrderPage screen)
    {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onMerchantSelected(AppRecord location)
    {
        // Passes the chosen location record to the order page through its static setter.
        OrderPage.setLocation(screen, location);
    }
}
