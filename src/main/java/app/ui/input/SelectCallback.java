package app.ui.input;

import app.ui.controls.Page;

/**
 * A callback that receives a page when it closes.
 */
public interface SelectCallback
{
	public void onSelect(Page page);
}
