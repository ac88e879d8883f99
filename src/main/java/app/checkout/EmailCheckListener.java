/*
 * Text handler for AccountScreen; each received text goes to onEmailChecked on settings, the
 * second constructor argument.
 */
package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Each text is passed to settings.onEmailChecked.
 */
class EmailCheckListener implements TextHandler {

    final AccountScreen owner;
    final AccountScreen settings;

    /**
     * owner is held alongside settings; the handler itself does nothing to the text before passing
     * it on.
     */
    EmailCheckListener(final AccountScreen owner, final AccountScreen settings) {

        this.owner = owner;
        this.settings = settings;

    }

    @Override
    public void onText(Text text) {

        this.settings.onEmailChecked(text);

    }

}
