/*
 * A form text field control that wraps a native editor and applies a FormField's mask, currency,
 * integer, email and phone rules. activate moves the field onto a scroll layer in the root
 * container, gives it focus and places the cursor. deactivate undoes this and calls notifyUpdated
 * when the value changed in the meantime. While active, keyboard frame events arrive through
 * ScrollListener at setFrame, which shifts the root layer to keep the field visible and wires the
 * navigation bar. Edits pass through InputValidator. Masked edits go to processEdit and currency
 * edits to applyInput; both set the editor text themselves. setValue formats stored text, and
 * getValue strips that formatting back out.
 */
package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.Bounds;
import app.ui.input.MathUtil;
import app.ui.input.Point2D;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextField;
import app.ui.input.TextStyle;
import app.ui.input.ViewCallback;
import app.ui.input.ViewContainer;
import app.ui.input.ViewState;

public class TextFieldControl
extends Control {
	private TextField editor;
	/**
	 * True between activate and deactivate; registerScrollListener and both methods consult it to
	 * avoid repeating work.
	 */
	private boolean active;
	private boolean initialized;
	private AppHelper.CursorPosition cursorMode;
	private ViewCallback changeListener;
	/**
	 * The value captured by activate; deactivate compares against it to decide whether to notify.
	 */
	private Text initialValue;
	private ScrollLayer layer;

	// Place cursor based on cursor mode
	private void placeCursor() {
		TextField field;
		Bounds selection;
		// Selections are Bounds built as (start, length), so intPoint(i, 0) is a caret at i. Modes
		// not listed in this switch leave the selection as it is.
		switch (cursorMode) {
		case CURSOR_POSITION_UNSET: {
				FormField validationInfo = getLayoutInfo();
				if (validationInfo == null)
					return;
				if (validationInfo.hasMask()) {
					// On a masked field the caret goes to the first position where the value
					// breaks the mask; a negative index leaves it alone.
					int mismatchIndex = validationInfo.indexOfMismatch(getValue());
					if (mismatchIndex >= 0)
						editor.setSelection(MathUtil.intPoint(mismatchIndex, 0));
				}
				else if (validationInfo.getInputType() == FormField.InputType.VALIDATION_INPUT_CURRENCY) {
					field = editor;
					// On a currency field the caret goes to the end of the text.
					selection = MathUtil.intPoint(field.getText().length, 0);
					field.setSelection(selection);
				}
			}
			break;
		case CURSOR_POSITION_BEGINNING:
			field = editor;
			selection = MathUtil.intPoint(0, 0);
			field.setSelection(selection);
			break;
		}
	}

	// Listen to size changes from parent
	private void registerScrollListener() {
		// Skipped while active, because activate sets the flag only after calling this.
		if (!active)
			getAppController().setCallbackHandler(new ScrollListener(this, this));
	}

	@Override
	protected void initChild()
	{
		cursorMode = AppHelper.CursorPosition.CURSOR_POSITION_UNSET;
		editor = new TextField();
		editor.setMovementEnabled(false);
		editor.setKeyboardFunctionButton(TextField.ReturnKeyType.SWCKeyboardFunctionButtonDone);
		ThemeStyle theme = getAppController().getScreenState();
		TextStyle textStyle = theme.getTextStyle(new Text("TEXT_FIELD"));
		editor.setTextStyle(textStyle);
		ThemeStyle style = getAppController().getScreenState();
		setBackgroundColor(style.getColor(new Text("TEXT_FIELD_BACKGROUND")));
		setDisabledBackground(style.getColor(new Text("TEXT_FIELD_BACKGROUND_DISABLED")));
		setSize(style.getTextFieldSize());
		setCornerRadius(style.getBottomMargin());
		setBorderStyle(style.getTopMargin(), style.getColor(new Text("TEXT_FIELD_BORDER")));
		// Focus, blur, submit and change callbacks are attached only after the editor's style and
		// keyboard button are set.
		initialized = false;
		editor.setFocusCallback(new BoundListener(this, this));
		editor.setBlurCallback(new TriggerListener(this, this));
		editor.setSubmitCallback(new CommitListener(this, this));
		editor.setChangeListener(new InputValidator(this, this));
		layer = new ScrollLayer(this);
	}

	// Detach field from layer if necessary, and restore to old parent
	final void deactivate() {
		if (active) {
			// Clears the navigation and callback hooks before detaching, so no events reach a
			// field that is leaving the layer.
			getAppController().setNavigationListener(null);
			active = false;
			getAppController().setCallbackHandler(null);
			// In restricted mode activate never moved the view, so there is nothing to restore.
			if (!AppFacade.isRestricted()) {
				layer.removeFromParent();
				restoreParent();
			}
			if (!initialValue.equalsText(getValue()))
				notifyUpdated();
		}
	}

	private TextField getEditor() { return editor; }
	
	final void finishEditing() {
		getEditor().clearFocus();
		ViewCallback listener = changeListener;
		if (listener != null)
			listener.accept(this);
	}
	
	// Bring field to front and make it the active control
	final void activate() {
		if (!active) {
			// Taken before any reformatting, so deactivate sees a real change.
			initialValue = getValue();
			registerScrollListener();
			active = true;
			if (!AppFacade.isRestricted()) {
				ViewContainer container = getAppController().getRootLayer();
				// Resets the layer's scroll offset before adding it to the root container.
				layer.scrollBy(0.0f);
				container.addChild(layer);
				// The position is read before attachTo and reapplied afterwards, so the field
				// stays where it appeared on screen.
				Point2D position = getRootPosition();
				// Moving the view drops its focus: that blur must not deactivate it; focus is given back.
				active = false;
				attachTo(container);
				active = true;
				setPosition(position);
				editor.requestFocus();
			}
			// Runs even in restricted mode, where the view was not moved.
			placeCursor();
			getAppController().setNavigationListener(this);
		}
	}

	// Retrieve character at specified position, either formatted input or mask
	private Text charAt(int index, TextField field, Text mask) {
		// Falls back to the mask character past the typed text, and to an empty Text past the
		// mask.
		if (index < field.getText().length)
			return Strings.fromChar(field.getText().charAt(index));
		else if (index < mask.length)
			return Strings.fromChar(mask.charAt(index));
		else
			return new Text("");
	}

	// Apply given input to specified position in given text field
	void applyInput(TextField field, Bounds range, Text input) {
		// Inserts at the selection and reformats the whole string, so grouping is rebuilt after
		// every keystroke.
		Text t = field.getText().insert(range, input);
		field.setText(AmountFormatter.formatCurrency(t));
	}

	// Handle scroll event to scroll the view as necessary
	void setFrame(ViewState frame) {
		float screenHeight = AppHelper.getScreenSize().height;
		// A frame whose top is above the screen bottom means the keyboard is on screen; otherwise
		// the else branch restores the layout.
		if (frame.position.y < screenHeight) {
			// Adds the frame height to what adjustLayout returns for it.
			float keyboardHeight = getAppController().adjustLayout(frame.size.height) + frame.size.height;
			float keyboardTopPosition = getRootPosition().y + getFrame().getFrameSize().height / 2 + ThemeStyle.getPadding();
			// keyboardTopPosition is the field's root y plus half its height plus padding. With a
			// screen of 800, a total keyboard height of 300 and a field point of 600, 500 < 600,
			// so the root layer moves to y = 800 - 900 = -100 and the layer scrolls by 101.
			if (screenHeight - keyboardHeight < keyboardTopPosition) {
				float scrollDistance = screenHeight - (keyboardTopPosition + keyboardHeight);
				layer.scrollBy(1 - scrollDistance);
				ViewState parentFrame = getAppController().getRootLayer().getFrame();
				getAppController().getRootLayer().setFrame(new ViewState(0, scrollDistance, parentFrame.size.width, parentFrame.size.height));
			}
			// The owning page decides whether the previous and next buttons are enabled for this
			// field.
			Page ownerPage = getParentContainer().getContainerListener();
			NavigationBar navBar = getAppController().getSceneLayout();
			navBar.setListener(new TextCommandListener(this, ownerPage, this));
			navBar.setPrevEnabled(ownerPage.hasPreviousControl(this));
			navBar.setNextEnabled(ownerPage.hasNextControl(this));
			placeCursor();
		}
		else {
			// Puts the root layer back at y = 0.
			ViewState parentFrame = getAppController().getRootLayer().getFrame();
			getAppController().getRootLayer().setFrame(new ViewState(0, 0, parentFrame.size.width, parentFrame.size.height));
			getAppController().redraw();
		}
	}

	// Process edit action on field that has mask
	final void processEdit(TextField field, Bounds range, Text input) {
		Text mask = getLayoutInfo().getMask();
		// range.width is the edit start and range.height the replaced length.
		int cursorPos = range.width;
		boolean isInsert = true;
		// An empty input over a selection is a deletion. The cursor then walks back until
		// MaskUtil.isMaskChar holds for its mask character, or it reaches 0.
		if (input.length == 0 && range.height > 0) {
			isInsert = false;
			for (; !MaskUtil.isMaskChar(mask.charAt(cursorPos)) && cursorPos > 0; --cursorPos)
				;
		}
		boolean isValid = false;
		Text result = new Text();
		char previousMaskChar = '\0';
		char previousChar = '\0';
		int offset = 0;
		// Rebuilds the text one mask position at a time, so the result is always exactly as long
		// as the mask. Typed characters overwrite positions instead of shifting later ones.
		while (offset < mask.length)
		{
			Text t = charAt(offset, field, mask);
			char c = mask.charAt(offset);
			// A typed character replaces position offset only when MaskUtil.isMaskValid accepts
			// it, given the previous character and mask character; otherwise the existing
			// character stays.
			if (isInsert && offset >= range.width && offset - range.width < input.length) {
				char cc = input.charAt(offset - range.width);
				if (MaskUtil.isMaskValid(cc, c, previousChar, previousMaskChar)) {
					isValid = true;
					result.append(Strings.fromChar(cc));
				}
				else
					result.append(t);
			}
			else if (!isInsert && offset == cursorPos) {
				// A deletion clears one position by putting the mask character back there.
				isValid = true;
				result.append(Strings.fromChar(mask.charAt(offset)));
			}
			else
				result.append(t);

			// previousChar tracks the old character at this position, not the character written.
			previousChar = t.length > 0 ? t.charAt(0) : '\0';
			++offset;
			previousMaskChar = c;
		}
		field.setText(result);
		// The caret moves past the input only if some character was accepted, then is clamped to
		// the mask length. For example, start 2, one valid character: newPos is 3, and if mask
		// position 3 fails isMaskChar it moves on to 4.
		int newPos = range.width;
		if (isValid)
			newPos += input.length;
		if (newPos >= mask.length)
			newPos = mask.length;
		else {
			char c = mask.charAt(newPos);
			// Skips positions that fail isMaskChar: forward on insert, backward on deletion,
			// stopping at 0 or at the mask length.
			for (; !MaskUtil.isMaskChar(c) && newPos > 0 && newPos < mask.length; c = newPos < mask.length ? mask.charAt(newPos) : c) {
				if (isInsert)
					++newPos;
				else
					--newPos;
			}
		}
		field.setSelection(MathUtil.intPointFromLong(newPos, 0));
	}

	// Format given value using mask information for this field
	private Text formatValue(Text caption) {
		FormField validationInfo = getLayoutInfo();
		// getLayoutInfo must be non-null here; setValue checks this before calling.
		if (validationInfo.hasMask()) {
			Text mask = validationInfo.getMask();
			Text result = new Text();
			char previousMaskChar = '\0';
			char previousChar = '\0';
			int offset = 0;
			while (offset < mask.length)
			{
				// Past the end of the caption '\0' is tested, so short captions are padded with
				// mask characters.
				char c = offset < caption.length() ? caption.charAt(offset) : '\0';
				char maskChar = mask.charAt(offset);
				if (MaskUtil.isMaskValid(c, maskChar, previousChar, previousMaskChar))
					result.append(Strings.fromChar(c));
				else
					result.append(Strings.fromChar(maskChar));
				++offset;
				previousMaskChar = maskChar;
				previousChar = c;
			}
			return result;
		}
		else if (validationInfo.getInputType() == FormField.InputType.VALIDATION_INPUT_CURRENCY)
			return AmountFormatter.formatCurrency(caption);
		else
			return caption;
	}

	// Register for scroll events on parent so we are not off-screen when the keyboard appears
	@Override
	public void startEditing()
	{
		registerScrollListener();
		editor.requestFocus();
	}

	@Override
	public void stopEditing() { editor.clearFocus(); }

	// Set the appearance of the tool bar return button
	public void setKeyboardFunctionButton(TextField.ReturnKeyType type)
	{
		editor.setKeyboardFunctionButton(type);
	}

	@Override
	public Control.ControlType getControlType() { return Control.ControlType.CONTROL_TYPE_TEXT_FIELD; }

	public void setChangeListener(ViewCallback listener) { changeListener = listener; }

	@Override
	public void applySizeRange(SizeRange size) {
		Size minSize = size.getMin();
		// Takes the minimum width but keeps the current height before the base class applies the
		// range.
		Size limit = new Size(minSize.width, getSize().height);
		getBounds().setSize(limit);
		super.applySizeRange(size);
	}

	// Set capitalization mode for this field
	public void setTextCase(AppHelper.CaseMode caseMode) {
		// Any other case mode leaves capitalization unchanged.
		if (caseMode == AppHelper.CaseMode.FORCE_CASE_UPPER)
			editor.setCapitalization(TextField.CapitalizationMode.SWCAutoCapitalizationAll);
		else if (caseMode == AppHelper.CaseMode.FORCE_CASE_LOWER)
			editor.setCapitalization(TextField.CapitalizationMode.SWCAutoCapitalizationNone);
	}

	// Use two rows when laid out horizontally
	@Override
	public int getLayoutPass() {
		// Uses layout pass 2 inside a horizontal container, and the base class's pass otherwise.
		if (getParentContainer().getDirection() == LayoutContainer.Direction.DIRECTION_HORIZONTAL)
			return 2;
		else
			return super.getLayoutPass();
	}

	// Retrieve text from this field
	@Override
	public Text getValue() {
		FormField f = getLayoutInfo();
		Text value = null;
		if (f != null) {
			// Currency text is normalized back to a plain number.
			if (f.getInputType() == FormField.InputType.VALIDATION_INPUT_CURRENCY)
				value = AmountFormatter.normalizeNumber(editor.getText());
			// A masked field still showing only its mask reads as empty; this check runs after the
			// currency one, so it takes precedence.
			if (f.hasMask() && f.getMask().equalsText(editor.getText()))
				value = new Text("");
		}
		// The result is always trimmed, whichever branch produced it.
		return TextUtils.trimText(value == null ? editor.getText() : value);
	}

	// Receive layout information for this field
	@Override
	public void setLayoutInfo(FormField info)
	{
		super.setLayoutInfo(info);
		// Mandatory fields get their own background color.
		if (info.isMandatory())
			setBackgroundColor(getAppController().getScreenState().getColor(new Text("TEXT_FIELD_BACKGROUND_MANDATORY")));
		if (info.getInputType() == FormField.InputType.VALIDATION_INPUT_INTEGER || info.getInputType() == FormField.InputType.VALIDATION_INPUT_CURRENCY)
			editor.setKeyboardType(TextField.KeyboardInputType.SWCKeyboardInputNumber);
		if (info.getInputType() == FormField.InputType.VALIDATION_INPUT_EMAIL) {
			editor.setKeyboardType(TextField.KeyboardInputType.SWCKeyboardInputEmailAddress);
			setSuggestionsEnabled(false);
			setTextCase(AppHelper.CaseMode.FORCE_CASE_LOWER);
		}
		if (info.getInputType() == FormField.InputType.VALIDATION_INPUT_PHONE) {
			editor.setKeyboardType(TextField.KeyboardInputType.SWCKeyboardInputPhoneNumber);
			setSuggestionsEnabled(false);
		}
		// Reformats the current text under the new rules: a raw value gains its mask or currency
		// formatting.
		setValue(getValue());
	}

	@Override
	public TextField getView() { return editor; }

	@Override
	public boolean isEditControl()
    {
        return true;
    }

	@Override
	public void setValue(Text text)
	{
		TextField field = editor;
		// Without layout info the text is stored exactly as given.
		if (getLayoutInfo() != null)
			text = formatValue(text);
		field.setText(text);
	}

	public void setText(Text text)
	{
		// Sets the editor's hint, not its value; setLabel and setHint both come here.
		editor.setHint(text);
	}

	public void setSuggestionsEnabled(boolean enabled)
	{
		editor.setSuggestionsEnabled(enabled);
	}

	public void setPasswordMode(boolean password)
	{
		editor.setPasswordInput(password);
	}

	public void setFormField(FormField info) {
		setLayoutInfo(info);
	}

	public void setValidator(FormField info) {
		setLayoutInfo(info);
	}

	public void setLabel(Text text) {
		setText(text);
	}

	public void setHint(Text text) {
		setText(text);
	}
}
