/*
 * Click action for the About page's website label. Each tap opens the captured URL text through
 * ServerApi.openUrl.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.controls.ServerApi;
import app.ui.input.ActionCallback;
import app.ui.input.Text;

class OpenLinkAction implements ActionCallback {
    final AboutScreen outer;
    final Text url;

    OpenLinkAction(AboutScreen outer, Text url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public void onAction(Control control) {
        ServerApi.openUrl(url);
    }
}
