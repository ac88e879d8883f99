package app.ui.input;

import app.ui.controls.Container;

/**
 * A callback that receives a Container whose children changed.
 */
public interface ChildListener
{
	public void onChild(Container container);
}
