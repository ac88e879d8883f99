package app.ui.input;

import android.view.View;

/**
 * Tells the field's focus or blur callback when its edit text gains or loses focus.
 */
class FocusChangeWatcher implements View.OnFocusChangeListener
{
	final TextField owner;

	FocusChangeWatcher(TextField owner)
	{
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		TextFieldHandler callback = hasFocus ? this.owner.focusCallback : this.owner.blurCallback;
		if (callback != null)
		{
			callback.onTextField(this.owner);
		}
	}
}
