package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Each time it fires, selects the text captured at construction as the form value on query.
 */
class SelectFormValueListener implements PageHandler {

    final AddressPage owner;
    final AddressPage query;
    final Text text;

    SelectFormValueListener(final AddressPage owner, final AddressPage query, final Text text) {

        this.owner = owner;
        this.query = query;
        this.text = text;

    }

    @Override
    public void onPage(PageContainer pageContainer) {

        this.query.selectFormValue(text);
        
    }

}
