/*
 * Starts the tracker's location updates once permission reports enabled; a disabled toggle does
 * nothing.
 */
package app.ui.input;

class PermissionCallback implements PermissionManager.Callback
{
	final LocationTracker root;
	
	PermissionCallback(LocationTracker root)
	{
		this.root = root;
	}

	@Override
	public void onToggle(boolean enabled)
	{
		if (enabled)
		{
			this.root.startUpdates();
		}
	}
}
