package app.ui.input;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Asks the field's change listener about each edit the user makes. While it decides, getText
 * gives the text from before the edit; a refused edit is undone unless the listener has set a text
 * of its own.
 */
class TextChangeWatcher implements TextWatcher
{
	final TextField owner;
	private String before;
	private Bounds range;
	private Text replacement;

	TextChangeWatcher(TextField owner)
	{
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		this.before = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		this.range = MathUtil.intPoint(start, before);
		this.replacement = new Text(s.subSequence(start, start + count).toString());
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if (!this.owner.isUserEdit() || this.owner.textChangeListener == null)
		{
			return;
		}
		String edited = s.toString();
		String previous = this.before;
		this.owner.suppressed = true;
		this.owner.cachedText = new Text(previous);
		this.owner.settingText = true;
		boolean accepted = this.owner.textChangeListener.matches(this.owner, this.range, this.replacement);
		this.owner.settingText = false;
		if (!accepted && edited.equals(this.owner.editText.getText().toString()))
		{
			this.owner.setText(new Text(previous));
		}
		this.owner.suppressed = false;
	}
}
