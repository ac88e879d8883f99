package app.checkout;

import app.ui.controls.PageContainer;
import app.ui.controls.TableEntity;
import app.ui.input.PageHandler;

class LocationSearchListener implements PageHandler {
    final PaymentMethodScreen outer;
    final PaymentMethodScreen screen;
    final TableEntity entity;

    LocationSearchListener(PaymentMethodScreen outer, PaymentMethodScreen screen, TableEntity entity) {
        this.outer = outer;
        this.screen = screen;
        this.entity = entity;
    }

    @Override
    public void onPage(PageContainer page) {
        // The entity is captured at creation, so the order page opens for that location when the
        // container fires.
        PaymentMethodScreen.startLocationSearch(screen, entity);
    }
}
