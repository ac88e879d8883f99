package app.ui.input;

/**
 * A callback that receives a TouchState.
 */
public interface TouchStateHandler
{
	public void onTouchState(TouchState state);
}
