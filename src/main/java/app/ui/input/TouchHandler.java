/*
 * Callback interface that receives a TouchState whenever a touch is reported.
 */
package app.ui.input;

public interface TouchHandler
{
	public void onTouch(TouchState state);
}
