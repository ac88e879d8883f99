package app.checkout;

import app.ui.controls.ResultProcessor;
import app.ui.input.ResultCallback;
import app.ui.input.Text;

/**
 * Passes each result, with the Text captured at construction, to AccountScreen.onRegisterResult on the
 * target.
 */
class RegisterResultCallback implements ResultCallback {
    final AccountScreen outer;
    final AccountScreen target;
    final Text value;

    RegisterResultCallback(AccountScreen outer, AccountScreen target, Text value) {
        super();
        this.outer = outer;
        this.target = target;
        this.value = value;
    }

    @Override
    public void onResult(ResultProcessor result) {
        AccountScreen.onRegisterResult(this.target, result, this.value);
    }
}
