/*
 * Tapping the phone row on ContactPage passes the captured number to AppHelper.callNumber; the
 * container is ignored.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class PhoneDialListener implements PageHandler {

    final ContactPage contact;
    final Text phone;

    PhoneDialListener(final ContactPage contact, final Text phone) {

        this.contact = contact;
        this.phone = phone;

    }

    @Override
    public void onPage(PageContainer container) {

        AppHelper.callNumber(this.phone);

    }

}
