/*
 * Location handler for MerchantListScreen: on a fix it sets the listener of the LocationTracker it
 * was given to null, then loads merchants; the point itself is not read.
 */
package app.checkout;

import app.ui.input.LocationHandler;
import app.ui.input.LocationTracker;
import app.ui.input.Point2D;

class MerchantsLocationListener implements LocationHandler {
    final MerchantListScreen owner;
    final LocationTracker pending;
    final MerchantListScreen screen;

    MerchantsLocationListener(MerchantListScreen owner, LocationTracker pending, MerchantListScreen screen) {
        this.owner = owner;
        this.pending = pending;
        this.screen = screen;
    }

    @Override
    public void onLocation(Point2D point) {
        pending.setListener(null);
        screen.loadMerchants();
    }
}
