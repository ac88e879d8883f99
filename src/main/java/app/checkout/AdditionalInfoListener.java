/*
 * On a button action, copies the ADDITIONAL_INFO control's value into the page's details record
 * under the same key, marks terms accepted, then closes the confirm-order page.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;
import app.ui.input.Text;

class AdditionalInfoListener implements ActionCallback {
    final ConfirmOrderPage source;
    final ConfirmOrderPage page;
    
    AdditionalInfoListener(ConfirmOrderPage source, ConfirmOrderPage page) {
        this.source = source;
        this.page = page;
    }
    
    @Override
    public void onAction(Control control) {
        page.getDetails().storeValue(page.getControl(new Text("ADDITIONAL_INFO")).getValue(), new Text("ADDITIONAL_INFO"));
        page.setTermsAccepted(true);
        page.closePage();
    }
}
