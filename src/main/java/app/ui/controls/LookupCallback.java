/*
 * Hands a lookup query's result back to the LookupLoader it was built for, through the static
 * deliverResults, so the loader's private handler runs.
 */
package app.ui.controls;

import app.ui.input.ResultCallback;

class LookupCallback implements ResultCallback {
    final LookupLoader outer;
    final LookupLoader target;


    LookupCallback(final LookupLoader outer, final LookupLoader target) {
        this.outer = outer;
        this.target = target;
    }


    @Override
    public void onResult(final ResultProcessor result) {
        LookupLoader.deliverResults(target, result);
    }


}
