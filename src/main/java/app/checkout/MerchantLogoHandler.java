/*
 * Entry handler that, for each key and table entry it receives, asks MerchantScreens.loadImage to
 * load that entry's image for the MerchantListScreen held in screen.
 */
package app.checkout;

import app.ui.controls.TableEntity;
import app.ui.input.PairPlainHandler;
import app.ui.input.Text;

class MerchantLogoHandler implements PairPlainHandler {
    final MerchantListScreen owner;
    final MerchantListScreen screen;

    MerchantLogoHandler(MerchantListScreen owner, MerchantListScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onEntry(Text key, TableEntity entry) {
        MerchantScreens.loadImage(entry, key, screen);
    }
}
