package app.checkout;


import app.ui.input.Runnable2;
class ReloadAction implements Runnable2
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
