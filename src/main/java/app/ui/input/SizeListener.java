/*
 * Callback for DropdownPopup keyboard heights in pixels, paired with the configuration
 * orientation.
 */
package app.ui.input;

public interface SizeListener
{
	public void onSizeChanged(int newSize, int orientation);
}
