package app.checkout;

import app.core.base.RunAction;

class ReloadAction implements RunAction
{
    final OrderPage owner;
    final OrderPage screen;

    ReloadAction(OrderPage owner, OrderPage screen)
    {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void execute()
    {
        // Running this action rebuilds the order page's checkout view.
        screen.buildCheckoutView();
    }
}
