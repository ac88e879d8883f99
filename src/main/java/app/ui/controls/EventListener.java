/*
 * On a touch, wraps the event in a new ControlBinding and passes it to the static start-listener
 * notification for the target container.
 */
package app.ui.controls;

import app.ui.input.TouchHandler;
import app.ui.input.TouchState;

class EventListener implements TouchHandler {
    final PageContainer owner;
    final PageContainer target;

    EventListener(PageContainer owner, PageContainer target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onTouch(TouchState event) {
        ControlBinding notifier = new ControlBinding();
        notifier.setCallback(event);

        PageContainer.notifyStartListeners(target, notifier);
    }
}
