/*
 * Ties one market row and its branding to a tap: the constructor captures both, and each later
 * page callback passes them to HomeScreen's static openMarket for the target screen.
 */
package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;
import app.ui.controls.TableEntity;

class MarketTapListener implements PageHandler {
    final HomeScreen outer;
    final HomeScreen target;
    /**
     * Captured once, so every tap on this listener opens the same row.
     */
    final TableEntity market;
    final AppBranding branding;

    MarketTapListener(HomeScreen outerScreen, HomeScreen targetScreen, TableEntity entity, AppBranding branding) {
        outer = outerScreen;
        target = targetScreen;
        market = entity;
        this.branding = branding;
    }

    @Override
    public void onPage(PageContainer container) {
        // A tap opens the market row captured at construction with its branding.
        HomeScreen.openMarket(target, market, branding);
    }
}
