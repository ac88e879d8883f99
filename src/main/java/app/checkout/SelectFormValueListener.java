package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

/**
 * Each time it fires, selects the text captured at construction as the form value on screen.
 */
class SelectFormValueListener implements PageHandler {

    final AddressPage owner;
    final AddressPage screen;
    final Text text;

    SelectFormValueListener(final AddressPage owner, final AddressPage screen, final Text text) {

        this.owner = owner;
        this.screen = screen;
        this.text = text;

    }

    @Override
    public void onPage(PageContainer pageContainer) {

        this.screen.selectFormValue(text);
        
    }

}
