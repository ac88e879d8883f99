package app.checkout;

import app.order.address.OrderViewBuilder;
import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;

/**
 * Passed to the card query from fetchCards. Only a successful result reaches next; on failure the
 * error is shown and the chain stops here.
 */
class CardsLoadedCallback implements ResultCallback {
    final AccountManager owner;
    final AccountManager accountManager;
    final ResultCallback next;

    CardsLoadedCallback(AccountManager owner, AccountManager accountManager, ResultCallback next) {
        this.owner = owner;
        this.accountManager = accountManager;
        this.next = next;
    }

    @Override
    public void onResult(ResultProcessor q) {
        if (q.isSuccess()) {
            // The returned entities become the manager's card list before next runs.
            accountManager.setCards(q.getSentEntities());
            next.onResult(q);
        } else {
            OrderViewBuilder.handleErrorResponse(q);
        }
    }
}
