/*
 * Tapping the email row on ContactPage opens a mail draft to the captured address, with a fixed
 * subject and a body that names the customer.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class QueryPromptListener implements PageHandler {

    final ContactPage owner;
    final ContactPage contact;
    final Text email;

    QueryPromptListener(final ContactPage owner, final ContactPage contact, final Text email) {

        this.owner = owner;
        this.contact = contact;
        this.email = email;

    }

    @Override
    public void onPage(PageContainer container) {

        Text message = new Text();
        message.append(new Text("Enter your query for "));
        // The NAME is read from the contact page's customer at tap time, so it must be present in
        // that record.
        message.append(this.contact.getCustomer().getValue(new Text("NAME")));
        message.append(new Text("..."));
        ServerApi.openMailto(this.email, new Text("Acme User Query"), message);

    }

}
