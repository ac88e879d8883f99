/*
 * Callback receiving a Dictionary result together with the search Text.
 */
package app.ui.input;

public interface ItemHandler
{
	public void onItem(Dictionary result, Text search);
}
