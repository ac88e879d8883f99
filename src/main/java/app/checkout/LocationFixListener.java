/*
 * Location handler for HomeScreen: on a fix it first clears the listener on the global
 * cached-pages object, then refreshes the screen's results; the point itself is not read.
 */
package app.checkout;

import app.ui.controls.AppHelper;
import app.ui.input.LocationHandler;
import app.ui.input.Point2D;

class LocationFixListener implements LocationHandler {
    final HomeScreen owner;
    final HomeScreen screen;

    LocationFixListener(HomeScreen owner, HomeScreen screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onLocation(Point2D point) {
        AppHelper.getGlobal().getCachedPages().setListener(null);
        screen.refreshResults();
    }
}
