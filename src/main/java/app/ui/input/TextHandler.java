/*
 * Callback receiving a Text message through its single onText method.
 */
package app.ui.input;

public interface TextHandler
{
	public void onText(Text message);
}
