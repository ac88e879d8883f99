package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class QueryResultListener implements F2Handler {

    final AddressPage owner;
    final AddressPage query;

    QueryResultListener(final AddressPage owner, final AddressPage query) {

        this.owner = owner;
        this.query = query;
        
    }

    /**
     * The cast assumes the F2 container is a LayoutContainer2; anything else throws
     * ClassCastException.
     */
    @Override
    public void onF2(PageContainer pageContainer) {

        this.query.buildPage((LayoutContainer2) pageContainer);
        
    }

}
