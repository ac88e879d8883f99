/*
 * Sends an action from a menu item control to its PopupMenu's item-selected handler, along with
 * the control that fired it.
 */
package app.ui.controls;

import app.ui.input.ActionCallback;

class HostListener implements ActionCallback {
    final PopupMenu host;


    HostListener(final PopupMenu host) {
        this.host = host;
    }


    @Override
    public void onAction(final Control sender) {
        PopupMenu.onItemSelected(host.self, sender);
    }


}
