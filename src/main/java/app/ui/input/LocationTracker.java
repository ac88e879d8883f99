/*
 * Tracks the device position from GPS in one Point2D that LocationCallback mutates in place, so
 * getLocation returns a live object rather than a snapshot. If fine or coarse permission is
 * already held, construction starts updates at once. Otherwise it registers a PermissionCallback,
 * which starts updates once permission is reported enabled.
 */
package app.ui.input;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

public class LocationTracker
{
	Point2D location;
	LocationHandler listener;
	/**
	 * Stays false until the first update; before that, location reads 0,0.
	 */
	boolean hasFix = false;
	
	public LocationTracker()
	{
		this.location = new Point2D();
		if (this.hasPermission() == false)
		{
			AppFacade.getGlobal().addPermissionListener(new PermissionCallback(this));
		}
		else
		{
			this.startUpdates();
		}
	}
	
	final void startUpdates()
	{
		LocationManager locationManager = (LocationManager)AppFacade.getSettings().getSystemService(Context.LOCATION_SERVICE);
		// Requests updates at most every 2000 ms and only after moving at least 10 m.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, new LocationCallback(this));
	}

	public Point2D getLocation()
	{
		return this.location;
	}
	
	public void setListener(LocationHandler value)
	{
		this.listener = value;
	}
	
	public boolean hasPermission()
	{
	  int fineResult = AppFacade.getSettings().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
	  int coarseResult = AppFacade.getSettings().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

	  return (fineResult == PackageManager.PERMISSION_GRANTED) || (coarseResult == PackageManager.PERMISSION_GRANTED);
	}
	
	public boolean hasFix()
	{
		return this.hasFix;
	}
};
