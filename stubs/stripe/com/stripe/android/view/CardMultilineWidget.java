// Stand-in for Stripe's Android SDK (not rebuilt: the real SDK is an AAR that needs its own
// resources and Stripe's servers). A plain vertical LinearLayout, built in code with no
// resources, where a card number, expiry month and year and CVC are typed.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

public class CardMultilineWidget extends LinearLayout {
    private final EditText number;
    private final EditText expMonth;
    private final EditText expYear;
    private final EditText cvc;

    public CardMultilineWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        number = addField(context, "Card number");
        expMonth = addField(context, "Expiry month (MM)");
        expYear = addField(context, "Expiry year (YYYY)");
        cvc = addField(context, "CVC");
    }

    private EditText addField(Context context, String hint) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setSingleLine(true);
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    /**
     * The card typed, with spaces removed from the number, or null when the month or year is not
     * a number.
     */
    public Card getCard() {
        try {
            return Card.create(number.getText().toString().replace(" ", ""),
                    Integer.parseInt(expMonth.getText().toString().trim()),
                    Integer.parseInt(expYear.getText().toString().trim()),
                    cvc.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean validateAllFields() {
        Card card = getCard();
        return card != null && card.validateCard();
    }

    public void clear() {
        number.setText("");
        expMonth.setText("");
        expYear.setText("");
        cvc.setText("");
    }
}
