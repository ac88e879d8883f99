/*
 * Listens for keyboard action keys on a TextField's edit text and turns them into a call to the
 * submit callback.
 */
package app.ui.input;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
    final TextField.TextFieldEditText editText;
    final TextField owner;

    EditorActionHandler(TextField.TextFieldEditText editText, TextField owner) {
        this.editText = editText;
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Actions are consumed only after setImeOptions was given something other than IME_NULL,
        // which clears noImeAction. Returning false leaves the event to the TextView's default
        // handling.
        if( !editText.noImeAction
                && (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_PREVIOUS
                || actionId == EditorInfo.IME_ACTION_SEND )) {
            if( editText.submitCallback != null) {
                // The callback gets the TextField that owns the edit text, and the call is skipped
                // when no callback is set.
                editText.submitCallback.onTextField(editText.owner);
            }
            return true;
        }
        return false;
    };
}
