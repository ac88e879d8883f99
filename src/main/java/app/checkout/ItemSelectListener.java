package app.checkout;




import app.ui.controls.Page;
import app.ui.input.Text;
import app.ui.input.SelectCallback;
class ItemSelectListener implements SelectCallback
{
    final OrderPage owner;
    final OrderPage screen;
    final Text serviceName;

    ItemSelectListener(OrderPage owner, OrderPage screen, Text serviceName)
    {
        this.owner = owner;
        this.screen = screen;
        this.serviceName = serviceName;
    }

    @Override
    public void onSelect(Page source)
    {
        // The source must be a WithdrawalScreen, or the cast throws ClassCastException.
        WithdrawalScreen inputs = (WithdrawalScreen)source;
        boolean ok = inputs.isServiceConfirmed();
        // Only a confirmed dialog stores its inputs under INPUTS and then selects the service.
        if(ok)
        {
            screen.getOrderState().storeValue(inputs.getSelectedAccount(), new Text("INPUTS"));
            screen.selectService(serviceName);
        }
    }
}
