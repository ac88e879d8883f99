package app.ui.input;

import app.ui.controls.ControlBinding;

/**
 * A callback that receives a ControlBinding.
 */
public interface Listener
{
	public void onUpdate(ControlBinding binding);
}
