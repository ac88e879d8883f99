/*
 * Single-line or multi-line text input built on an Android EditText subclass that createView
 * makes. The setters for keyboard type, password, suggestions and capitalization store their value
 * and then rebuild the whole input type in applyInputType. FocusChangeWatcher, EditorActionHandler
 * and TextChangeWatcher pass focus, keyboard actions and edits to the stored callbacks. The
 * settingText, suppressed and initializing flags let isUserEdit tell typing apart from changes
 * made in code.
 */
package app.ui.input;

import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;

public class TextField extends ViewContainer {

    boolean initializing;
    boolean submitted;
    /**
     * Input type saved by setEditable(false) and restored by setEditable(true); createView sets
     * its first value.
     */
    private int savedInputType;
    private int defaultInputType;
    boolean settingText;
    boolean pending;
    boolean suppressed;
    private TextStyle style = new TextStyle();
    private boolean suggestionsEnabled = true;
    private boolean passwordInput;
    private KeyboardInputType keyboardType = KeyboardInputType.SWCKeyboardInputDefault;
    /**
     * Tracks setEditable. requestFocus is skipped while it is false.
     */
    boolean focusable = true;
    /**
     * Returned by getText while settingText is true, instead of the widget's contents.
     */
    Text cachedText;
    private CapitalizationMode capitalization = CapitalizationMode.SWCAutoCapitalizationSentences;
    boolean dirty;
    TextFieldHandler focusCallback;
    TextFieldHandler blurCallback;
    /**
     * Null until the first setChangeListener call, which is the one that attaches the
     * TextChangeWatcher.
     */
    Matcher textChangeListener;
    TextFieldEditText editText;
    private MovementMethod defaultMovement;

    public enum CapitalizationMode {
        SWCAutoCapitalizationSentences,
        SWCAutoCapitalizationAll,
        SWCAutoCapitalizationNone
    }

    public enum ReturnKeyType {
        SWCKeyboardFunctionButtonDefault,
        SWCKeyboardFunctionButtonDone,
        SWCKeyboardFunctionButtonNext,
        SWCKeyboardFunctionButtonSearch,
        SWCKeyboardFunctionButtonGo
    }

    public enum KeyboardInputType {
        SWCKeyboardInputDefault,
        SWCKeyboardInputNumber,
        SWCKeyboardInputEmailAddress,
        SWCKeyboardInputPhoneNumber
    }


    public TextField() {
        // setTextStyle uses editText, so createView must already have set editText when this body
        // runs.
        setTextStyle(style);
    }

    /**
     * True only when no programmatic change, suppression or initialization is in progress.
     */
    final boolean isUserEdit() {
        return !this.suppressed
                && !this.settingText
                && !this.initializing;
    }

    /**
     * Rebuilds the whole input type each time, keeping only the multi-line flag, so it replaces any
     * flag that setEditable(false) added. passwordInput wins over the email variation, and a
     * disabled suggestions setting drops capitalization. For example, a single-line Email field with
     * suggestions on and Sentences gives TYPE_CLASS_TEXT | VARIATION_EMAIL_ADDRESS | CAP_SENTENCES.
     */
    private void applyInputType() {
        // The multi-line flag that setSingleLine(false) set is kept.
        int flags = InputType.TYPE_CLASS_TEXT | (editText.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Number and Phone replace the flags entirely, so they also drop the text class and the
        // kept multi-line flag.
        if( this.keyboardType == KeyboardInputType.SWCKeyboardInputNumber ) {
            flags = InputType.TYPE_CLASS_NUMBER;
        } else if( this.keyboardType == KeyboardInputType.SWCKeyboardInputPhoneNumber) {
            flags = InputType.TYPE_CLASS_PHONE;
        }

        if( passwordInput) {
            flags |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if( this.keyboardType == KeyboardInputType.SWCKeyboardInputEmailAddress ) {
            flags |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }

        if( !suggestionsEnabled) {
            flags |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        } else if( capitalization == CapitalizationMode.SWCAutoCapitalizationAll ) {
            flags |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
        } else if( capitalization == CapitalizationMode.SWCAutoCapitalizationSentences ) {
            flags |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        }
        editText.setInputType(flags);
    }

    public void setHint(Text hint) {
        editText.setHint(hint.getString());
    }

    public void setCapitalization(CapitalizationMode mode) {
        this.capitalization = mode;
        applyInputType();
    }

    public void setKeyboardFunctionButton(ReturnKeyType keyboardFunctionButton) {
        // Single-line mode is set before applyInputType reads the multi-line flag. The Default
        // button switches it back to multi-line and sets IME_NULL, so the edit text stops
        // consuming action keys.
        editText.setSingleLine(true);
        if (keyboardFunctionButton == ReturnKeyType.SWCKeyboardFunctionButtonDone) {
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if (keyboardFunctionButton == ReturnKeyType.SWCKeyboardFunctionButtonNext) {
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else if (keyboardFunctionButton == ReturnKeyType.SWCKeyboardFunctionButtonSearch) {
            editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        } else if (keyboardFunctionButton == ReturnKeyType.SWCKeyboardFunctionButtonGo) {
            editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        } else {
            editText.setImeOptions(EditorInfo.IME_NULL);
            editText.setSingleLine(false);
        }
        applyInputType();
    }

    public void setKeyboardType(KeyboardInputType keyboardType) {
        this.keyboardType = keyboardType;
        applyInputType();
    }

    public void setTextStyle(TextStyle textStyle) {
        // Keeps textStyle.copy() rather than the caller's object. When the font family has no
        // typeface, the current typeface stays.
        this.style = textStyle.copy();
        editText.setTextColor(this.style.getColor().getArgb());
        editText.setTextSize(this.style.getFontSize());
        Typeface tf = AppFacade.getGlobal().getTypeface(this.style.getFontFamily().getValue());
        if( tf != null ) {
            editText.setTypeface(tf);
        }
    }

    public void setChangeListener(Matcher updater) {
        // Only the first call adds a watcher; later calls replace the listener that the same
        // watcher uses.
        if( this.textChangeListener == null ) {
            editText.addTextChangedListener(new TextChangeWatcher(this));
        }
        this.textChangeListener = updater;
    }

    public void setSelection(Bounds selectionRange) {
        // Bounds is read as a range: width is the start and height the length, so width 2 and
        // height 3 select from 2 to 5.
        editText.setSelection(selectionRange.width, selectionRange.width + selectionRange.height);
    }

    public void setFocusCallback(TextFieldHandler block) {this.focusCallback = block;}

    /**
     * settingText is held around setText so isUserEdit and getText can tell a programmatic
     * change. The caret then goes to the end.
     */
    public void setText(Text text) {
        this.settingText = true;
        String newText = text.getString();
        editText.setText(newText);
        editText.setSelection(newText.length());
        this.settingText = false;
    }


    public void setBlurCallback(TextFieldHandler block) {
        this.blurCallback = block;
    }

    public void setSubmitCallback(TextFieldHandler block) { editText.submitCallback = block; }

    public void setSuggestionsEnabled(boolean enabled) {
        this.suggestionsEnabled = enabled;
        applyInputType();
    }

    /**
     * False saves the current input type before adding NO_SUGGESTIONS, and true after a false
     * restores it. Two false calls in a row save the already flagged type.
     */
    public void setEditable(boolean editable) {
        // The cursor, clicks and focus all follow the editable flag.
        boolean wasEditable = this.focusable;
        this.focusable = editable;
        editText.setCursorVisible(editable);
        editText.setClickable(editable);
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        if( editable ) {
            if( !wasEditable ) editText.setInputType(this.savedInputType);
        } else {
            this.savedInputType = editText.getInputType();
            editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    public void setMovementEnabled(boolean enabled) {
        // true restores the movement method the EditText had when createView ran, and false
        // removes it.
        MovementMethod movementMethod = (enabled ? this.defaultMovement : null );
        editText.setMovementMethod(movementMethod);
    }

    public void setPasswordInput(boolean passwordInput) {
        this.passwordInput = passwordInput;
        applyInputType();
    }

    @Override
    protected View createView() {
        // The current movement method and input type are read after the EditText exists. This
        // gives setMovementEnabled and setEditable a baseline before any setter changes them.
        editText = new TextFieldEditText(this);
        editText.setOnFocusChangeListener(new FocusChangeWatcher(this));
        defaultMovement = editText.getMovementMethod();
        defaultInputType = editText.getInputType();
        savedInputType = defaultInputType;
        return editText;
    }

    public void requestFocus() {
        if( this.focusable ) {
            editText.requestFocus();
        }
    }

    public void clearFocus() {
        editText.clearFocus();
    }

    /**
     * Inner EditText whose Context is the activity from AppFacade.getSettings, so AppFacade.setup
     * must run first. It starts with noImeAction true, and every setImeOptions call updates that
     * flag.
     */
    class TextFieldEditText extends android.widget.EditText {
        TextField owner;
        boolean noImeAction;
        TextFieldHandler submitCallback;

        public TextFieldEditText(TextField owner) {
            super(AppFacade.getSettings());
            this.owner = owner;
            this.noImeAction = true;
            this.setOnEditorActionListener(new EditorActionHandler(this, TextField.this));
        }

        @Override
        public void setImeOptions(int imeOptions) {
            super.setImeOptions(imeOptions);
            this.noImeAction = (imeOptions == EditorInfo.IME_NULL);
        }
    }

    public Text getText() {
        if( this.settingText ) {
            return this.cachedText;
        } else {
            // Builds a new Text from the widget's current contents on each call.
            return new Text(editText.getText().toString());
        }
    }

    public void markSubmitted() {
        this.submitted = true;
    }
}
