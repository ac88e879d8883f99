/*
 * Callback receiving an Animation result through its single onResult method.
 */
package app.ui.input;

public interface ResultHandler
{
	public void onResult(Animation result);
}
