/*
 * Tapping on ContactInfoPage opens a mail draft addressed to the captured query text, with a fixed
 * "User Query" subject and a fixed prompt body.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class UserQueryPromptListener implements PageHandler {

    final ContactInfoPage support;
    final Text query;

    UserQueryPromptListener(final ContactInfoPage support, final Text query) {

        this.support = support;
        this.query = query;

    }

    @Override
    public void onPage(PageContainer container) {

        ServerApi.openMailto(this.query, new Text("User Query"), new Text("What's your query? We'll aim to get back to you asap..."));

    }

}
