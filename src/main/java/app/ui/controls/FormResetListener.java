/*
 * When its listener fires, asks PageContainer to notify the target's complete listener; the
 * notifier argument is not used.
 */
package app.ui.controls;

import app.ui.input.Listener;

class FormResetListener implements Listener {
    final PageContainer owner;
    final PageContainer target;

    FormResetListener(PageContainer owner, PageContainer target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onUpdate(ControlBinding notifier) {
        PageContainer.notifyCompleteListener(target);
    }
}
