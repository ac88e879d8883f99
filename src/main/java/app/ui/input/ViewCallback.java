/*
 * Callback that takes a TextFieldControl.
 */
package app.ui.input;

import app.ui.controls.TextFieldControl;

public interface ViewCallback {
    void accept(TextFieldControl view);
}
