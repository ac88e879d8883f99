package app.checkout;

import app.ui.controls.*;
import app.ui.input.*;

class BuildStepListener implements PageHandler {

    final AddressPage owner;
    final AddressPage screen;

    BuildStepListener(final AddressPage owner, final AddressPage screen) {

        this.owner = owner;
        this.screen = screen;
        
    }

    /**
     * The cast assumes the onPage container is a DirectionalLayout; anything else throws
     * ClassCastException.
     */
    @Override
    public void onPage(PageContainer pageContainer) {

        this.screen.buildStep((DirectionalLayout) pageContainer);
        
    }

}
