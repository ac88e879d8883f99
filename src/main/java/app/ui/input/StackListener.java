package app.ui.input;

import app.ui.controls.PageStack;

/**
 * A callback that receives a PageStack after it changed.
 */
public interface StackListener
{
	public void onStackChanged(PageStack stack);
}
