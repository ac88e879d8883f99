/*
 * Receives GPS updates for a LocationTracker. Each update writes latitude into x and longitude
 * into y of the tracker's shared Point2D in place, sets hasFix, and hands that same object to the
 * tracker's listener. Provider and status events are ignored.
 */
package app.ui.input;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class LocationCallback implements LocationListener 
{
	final LocationTracker root;
	
	LocationCallback(LocationTracker root)
	{
		this.root = root;
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		this.root.hasFix = true;
		this.root.location.x = (float)location.getLatitude();
		this.root.location.y = (float)location.getLongitude();
		if (this.root.listener != null)
		{
			this.root.listener.onLocation(this.root.location);
		}
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		// not implemented
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		// not implemented
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		// not implemented
	}
}
