/*
 * When its listener fires, redraws the target container's layers through
 * PageContainer.refreshLayers; the notifier is not used.
 */
package app.ui.controls;

import app.ui.input.Listener;

class RefreshCallback implements Listener {
    final PageContainer owner;
    final PageContainer target;

    RefreshCallback(PageContainer owner, PageContainer target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onUpdate(ControlBinding notifier) {
        PageContainer.refreshLayers(target);
    }
}
