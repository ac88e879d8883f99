package app.ui.controls;

import app.ui.input.Animation;
import app.ui.input.ResultHandler;
import app.ui.input.SelectCallback;

class FormListener implements ResultHandler {
    final Page form;


    FormListener(final Page form) {
        this.form = form;
    }


    @Override
    public void onResult(final Animation cb) {
        Page.access$1300(form.self);
        for (final SelectCallback l : Page.access$1400(form.self)) {
            l.onSelect(form.self);
        }
        form.self.clearClip();
    }


}
