package app.checkout;

import app.core.base.AppSelect;
import app.core.base.AppString;
import app.core.ui.AppDialog;

class ItemSelectListener implements AppSelect
{
    final OrderPage owner;
    final OrderPage screen;
    final AppString serviceName;

    ItemSelectListener(OrderPage owner, OrderPage screen, AppString serviceName)
    {
        this.owner = owner;
        this.screen = screen;
        this.serviceName = serviceName;
    }

    @Override
    public void onSelect(AppDialog source)
    {
        // The source must be a WithdrawalScreen, or the cast throws ClassCastException.
        WithdrawalScreen inputs = (WithdrawalScreen)source;
        boolean ok = inputs.isConfirmed();
        // Only a confirmed dialog stores its inputs under INPUTS and then selects the service.
        if(ok)
        {
            screen.getOrderState().put(inputs.getInputs(), new AppString("INPUTS"));
            screen.selectService(serviceName);
        }
    }
}
