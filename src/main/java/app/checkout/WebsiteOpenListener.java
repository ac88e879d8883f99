/*
 * Tapping the website row on ContactPage opens the captured value through ServerApi.openUrl; the
 * container is ignored.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class WebsiteOpenListener implements PageHandler {

    final ContactPage contact;
    final Text website;

    WebsiteOpenListener(final ContactPage contact, final Text website) {

        this.contact = contact;
        this.website = website;

    }

    @Override
    public void onPage(PageContainer container) {

        ServerApi.openUrl(this.website);

    }

}
