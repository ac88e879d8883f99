/*
 * Task that rebuilds the order page's checkout view when executed.
 */
package app.checkout;


import app.ui.input.Task;
class ReloadAction implements Task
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
        screen.buildCheckoutView();
    }
}
