/*
 * Tapping on ContactInfoPage passes the captured phone text to AppHelper.callNumber; the container
 * is ignored.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class PhoneCallListener implements PageHandler {

    final ContactInfoPage support;
    final Text phone;

    PhoneCallListener(final ContactInfoPage support, final Text phone) {

        this.support = support;
        this.phone = phone;

    }

    @Override
    public void onPage(PageContainer container) {

        AppHelper.callNumber(this.phone);

    }

}
