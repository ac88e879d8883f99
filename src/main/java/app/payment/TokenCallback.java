/*
 * Turns a Stripe token response into the handler's dictionary-plus-error pair. On success the
 * dictionary holds the token id and the card's brand, last four digits and funding type, with a
 * null error. On failure an empty dictionary is sent with the exception's localized message.
 */
package app.payment;

import app.ui.input.Dictionary;
import app.ui.input.ItemHandler;
import app.ui.input.Text;

import com.stripe.android.ApiResultCallback;
import com.stripe.android.model.Token;

class TokenCallback implements ApiResultCallback<Token> {
    final CardPaymentHelper helper;
    final ItemHandler handler;

    TokenCallback(CardPaymentHelper helper, ItemHandler handler) {
        this.helper = helper;
        this.handler = handler;
    }

    @Override
    public void onSuccess(Token result) {
        Dictionary details = new Dictionary();
        // putValue takes the value first and the key second.
        details.putValue(new Text(result.getId()), "tokenId");
        details.putValue(new Text(result.getCard().getBrand()), "brand");
        details.putValue(new Text(result.getCard().getLast4()), "last4");
        details.putValue(new Text(result.getCard().getFunding()), "funding");
        handler.onItem(details, null);
    }

    @Override
    public void onError(Exception e) {
        handler.onItem(new Dictionary(), new Text(e.getLocalizedMessage()));
    }
}
