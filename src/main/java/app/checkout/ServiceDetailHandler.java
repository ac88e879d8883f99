/*
 * Adapts the TextMeasurer callback to the order page: each record handed to handle is opened as a
 * service detail.
 */
package app.checkout;



import app.ui.controls.TableEntity;
import app.ui.input.TextMeasurer;
class ServiceDetailHandler implements TextMeasurer
{
    final OrderPage owner;
    /**
     * The page whose openServiceDetail receives each record.
     */
    final OrderPage screen;

    ServiceDetailHandler(OrderPage owner, OrderPage screen)
    {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void handle(TableEntity location)
    {
        // Passes the chosen service record to the order page.
        screen.openServiceDetail(location);
    }
}
