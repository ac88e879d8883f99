/*
 * Handles the offline dialog's Settings button: it opens the system settings screen, then, like
 * the OK button, re-arms the dialog guard and steps the WebView back.
 */
package app.ui.input;

import android.content.DialogInterface;
import android.content.Intent;

class SettingsClickListener implements DialogInterface.OnClickListener {
    final WebViewContainer.WebClient owner;

    SettingsClickListener(WebViewContainer.WebClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppFacade.getSettings().startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        owner.errorShown = false;
        owner.container.webView.goBack();
    }
}
