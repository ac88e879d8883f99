/*
 * Callback receiving a Dictionary context through its single onView method.
 */
package app.ui.input;

public interface ViewHandler 
{
	public void onView(Dictionary context);
}
