/*
 * Callback receiving a TextField through its single onTextField method.
 */
package app.ui.input;

public interface TextFieldHandler
{
	public void onTextField(TextField field);
}
