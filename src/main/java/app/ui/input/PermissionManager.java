package app.ui.input;

/**
 * The location permission as the Activity reports it.
 */
public class PermissionManager
{
	public interface Callback
	{
		public void onToggle(boolean enabled);
	}
}
