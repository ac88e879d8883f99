package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class BuildStepListener implements PageHandler {

    final AddressPage owner;
    final AddressPage query;

    BuildStepListener(final AddressPage owner, final AddressPage query) {

        this.owner = owner;
        this.query = query;
        
    }

    /**
     * The cast assumes the onPage container is a DirectionalLayout; anything else throws
     * ClassCastException.
     */
    @Override
    public void onPage(PageContainer pageContainer) {

        this.query.buildStep((DirectionalLayout) pageContainer);
        
    }

}
