/*
 * Handles the offline dialog's OK button: it re-arms the client's dialog guard, then steps the
 * WebView back one page.
 */
package app.ui.input;

import android.content.DialogInterface;

class GoBackClickListener implements DialogInterface.OnClickListener {

    final WebViewContainer.WebClient owner;

    GoBackClickListener(WebViewContainer.WebClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.errorShown = false;
        owner.container.webView.goBack();
    }
}
