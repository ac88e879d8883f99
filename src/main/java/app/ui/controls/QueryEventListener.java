/*
 * On a touch, wraps the event in a new ControlBinding and passes it to the static stop-listener
 * notification for the target container.
 */
package app.ui.controls;

import app.ui.input.TouchHandler;
import app.ui.input.TouchState;

class QueryEventListener implements TouchHandler {
    final PageContainer owner;
    final PageContainer target;

    QueryEventListener(PageContainer owner, PageContainer target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onTouch(TouchState event) {
        ControlBinding notifier = new ControlBinding();
        notifier.setCallback(event);

        PageContainer.notifyStopListeners(target, notifier);
    }
}
