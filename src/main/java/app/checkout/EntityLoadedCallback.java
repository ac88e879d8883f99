package app.checkout;

import app.ui.controls.Page;
import app.ui.controls.ResultProcessor;
import app.ui.input.PairPlainHandler;
import app.ui.input.ResultCallback;
import app.ui.input.Text;

/**
 * Holds page, value and handler from construction so that the later result reaches
 * AppScreen.deliverEntity with that same captured context.
 */
class EntityLoadedCallback implements ResultCallback {
    final AppScreen outer;
    final AppScreen target;
    final Page page;
    final Text value;
    final PairPlainHandler handler;

    EntityLoadedCallback(AppScreen outer, AppScreen target, Page page, Text value, PairPlainHandler handler) {
        super();
        this.outer = outer;
        this.target = target;
        this.page = page;
        this.value = value;
        this.handler = handler;
    }

    @Override
    public void onResult(ResultProcessor result) {
        AppScreen.deliverEntity(this.target, result, this.page, this.value, this.handler);
    }
}
