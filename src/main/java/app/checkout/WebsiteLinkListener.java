/*
 * On a page event, opens a fixed external web address through ServerApi.openUrl; the container
 * argument is not used.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.controls.ServerApi;
import app.ui.input.PageHandler;
import app.ui.input.Text;

final class WebsiteLinkListener implements PageHandler {
    @Override
    public void onPage(PageContainer container) {
        ServerApi.openUrl(new Text("https://www.vendor.example"));
    }
}
