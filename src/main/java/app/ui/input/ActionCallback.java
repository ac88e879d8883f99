package app.ui.input;

import app.ui.controls.Control;

/**
 * A callback that receives the control an action happened on.
 */
public interface ActionCallback
{
	public void onAction(Control control);
}
