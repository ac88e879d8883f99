/*
 * Tapping the Facebook row on ContactPage opens the captured value through ServerApi.openUrl; the
 * container is ignored.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class FacebookOpenListener implements PageHandler {

    final ContactPage contact;
    final Text facebook;

    FacebookOpenListener(final ContactPage contact, final Text facebook) {

        this.contact = contact;
        this.facebook = facebook;

    }

    @Override
    public void onPage(PageContainer container) {

        ServerApi.openUrl(this.facebook);

    }

}
