/*
 * Page handler that defers choosing an appointment type: the Text captured at construction is
 * handed to the target AddressPage's selectAppointmentType when the page event fires.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;
import app.ui.input.Text;

class AppointmentTypeSelectTask implements PageHandler {
    final AddressPage outer;
    final AddressPage target;
    final Text value;

    AppointmentTypeSelectTask(AddressPage outer, AddressPage target, Text value) {
        super();
        this.outer = outer;
        this.target = target;
        this.value = value;
    }

    @Override
    public void onPage(PageContainer container) {
        this.target.selectAppointmentType(this.value);
    }
}
