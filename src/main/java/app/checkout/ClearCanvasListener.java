/*
 * Action callback that clears the target page's canvas whenever its control fires, whatever
 * control is passed.
 */
package app.checkout;

import app.ui.controls.Control;
import app.ui.input.ActionCallback;

class ClearCanvasListener implements ActionCallback {
    final OrderPage outer;
    final OrderPage target;

    ClearCanvasListener(OrderPage outerPage, OrderPage targetPage) {
        outer = outerPage;
        target = targetPage;
    }

    @Override
    public void onAction(Control control) {
        target.clearCanvas();
    }
}
