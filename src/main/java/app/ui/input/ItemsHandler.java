/*
 * Callback receiving a ScrollLayout through its single onItems method.
 */
package app.ui.input;

public interface ItemsHandler
{
	public void onItems(ScrollLayout layout);
}
