/*
 * Stores a control and a touch-state callback; both are only written, each through its own setter.
 */
package app.ui.controls;

import app.ui.input.TouchState;

public class ControlBinding {

	private Control control;
	private TouchState callback;

	public void setCallback(TouchState callback) {
		this.callback = callback;
	}

	public void setControl(Control control) {
		this.control = control;
	}
}
