/*
 * After a service-inputs page is selected, stores its inputs in the order state and selects the
 * named service, but only when that page reports the service as confirmed.
 */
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
        // The source must be a ServiceInputsScreen, or the cast throws ClassCastException.
        ServiceInputsScreen inputs = (ServiceInputsScreen)source;
        boolean ok = inputs.isServiceConfirmed();
        if(ok)
        {
            // The inputs are stored under INPUTS before selectService runs, so the selection can
            // already read them.
            screen.getOrderState().storeValue(inputs.getInputs(), new Text("INPUTS"));
            screen.selectService(serviceName);
        }
    }
}
