/*
 * Reacts to one location update: detaches itself from the tracker, then reloads locations on the
 * target page; the reported point itself is not used.
 */
package app.checkout;

import app.ui.input.LocationHandler;
import app.ui.input.LocationTracker;
import app.ui.input.Point2D;

class LocationReloadListener implements LocationHandler {
    final OrderPage outer;
    final LocationTracker tracker;
    final OrderPage target;

    LocationReloadListener(OrderPage outerPage, LocationTracker locationTracker, OrderPage targetPage) {
        outer = outerPage;
        tracker = locationTracker;
        target = targetPage;
    }

    @Override
    public void onLocation(Point2D point) {
        // Clearing the tracker's listener first means later updates no longer reach this handler.
        tracker.setListener(null);
        target.loadLocations();
    }
}
