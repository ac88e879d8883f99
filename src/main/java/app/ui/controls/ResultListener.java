/*
 * When a result arrives, passes the form page to Page.deliverPopActivePage whatever the result
 * says.
 */
package app.ui.controls;

import app.ui.input.ResultCallback;

class ResultListener implements ResultCallback {
    final Page outer;
    final Page form;


    ResultListener(final Page outer, final Page form) {
        this.outer = outer;
        this.form = form;
    }


    @Override
    public void onResult(final ResultProcessor res) {
        Page.deliverPopActivePage(form);
    }


}
