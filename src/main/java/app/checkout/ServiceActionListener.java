/*
 * Binds one table entity to a TextMeasurer, so a control action can hand that entity on; the
 * clicked control itself is never read.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.controls.TableEntity;
import app.ui.input.ActionCallback;
import app.ui.input.TextMeasurer;

/**
 * Passes the captured order to the handler on click.
 */
final class ServiceActionListener implements ActionCallback {
    final TextMeasurer handler;
    /**
     * Fixed at construction, so every click passes the same entity.
     */
    final TableEntity order;
    
    ServiceActionListener(TextMeasurer handler, TableEntity order) {
        this.handler = handler;
        this.order = order;
    }
    
    @Override
    public void onAction(Control control) {
        handler.handle(order);
    }
}
