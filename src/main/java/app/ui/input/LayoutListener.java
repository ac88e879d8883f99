/*
 * Runs DropdownPopup.checkKeyboard on each global layout pass, skipping it while the popup's
 * content view is null.
 */
package app.ui.input;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final DropdownPopup root;
	
	LayoutListener(DropdownPopup root)
	{
		this.root = root;
	}
	
	@Override
	public void onGlobalLayout()
	{
		if (this.root.contentView != null)
		{
			this.root.checkKeyboard();
		}
	}
}
