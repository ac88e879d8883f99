package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.input.PageHandler;
import app.ui.controls.TableEntity;

class CallbackBinder implements PageHandler {
    final HomeScreen outer;
    final HomeScreen target;
    final TableEntity settings;
    final AppBranding colours;

    CallbackBinder(HomeScreen outerScreen, HomeScreen targetScreen, TableEntity entity, AppBranding branding) {
        outer = outerScreen;
        target = targetScreen;
        settings = entity;
        colours = branding;
    }

    @Override
    public void onPage(PageContainer container) {
        // On F2, adds a result row to target using the settings row and branding captured at
        // construction.
        HomeScreen.openMarket(target, settings, colours);
    }
}
