/*
 * AppFacade.setup runs first, because the root view and the global layout listener are read from
 * AppFacade right after it. Launch parameters are stored and the location request is sent before
 * MerchantScreens.initialize runs. After that the Activity only relays events: back presses to the
 * global back handling, activity results to the app screen's client, and permission answers as a
 * single flag.
 */
package app.ui.input;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import app.checkout.MerchantScreens;
import app.order.address.OrderViewBuilder;
import app.ui.controls.AppHelper;

/**
 * The launcher Activity: sets the platform up, hands on the launch parameters, starts the app's
 * screens and passes back presses, payment results and the location permission on.
 */
public class GlobalSettings extends Activity
{
	/**
	 * Request code sent with the location request; onRequestPermissionsResult does not check it.
	 */
	private static final int LOCATION_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppFacade.setup(this);
		this.setContentView(AppFacade.getRootView().getContentView());
		// The global object hears every layout change of the content frame, which is how window
		// size changes reach the program.
		this.findViewById(android.R.id.content).addOnLayoutChangeListener(AppFacade.getGlobal());
		this.putLaunchParameters(this.getIntent());
		// Asks only when fine location is missing, and then asks for fine and coarse together.
		if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			this.requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST);
		}
		MerchantScreens.initialize();
	}

	/**
	 * The extras and the link's query parameters (a, view, q, overlay) become the app's parameters.
	 */
	private void putLaunchParameters(Intent intent)
	{
		if (intent.getExtras() != null)
		{
			for (String key : intent.getExtras().keySet())
			{
				Object value = intent.getExtras().get(key);
				// Extras with null values are skipped; the others are stored through toString.
				if (value != null)
				{
					AppHelper.getGlobal().putParameter(new Text(key), new Text(value.toString()));
				}
			}
		}
		Uri link = intent.getData();
		// getQueryParameterNames throws on opaque URIs such as mailto:, so only hierarchical links
		// are read. Query parameters are put after the extras.
		if (link != null && link.isHierarchical())
		{
			for (String key : link.getQueryParameterNames())
			{
				// For a repeated key, getQueryParameter returns only the first value.
				AppHelper.getGlobal().putParameter(new Text(key), new Text(link.getQueryParameter(key)));
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		AppFacade.getGlobal().onBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and data go on; resultCode is not passed.
		OrderViewBuilder.getAppScreen().getClient().onPaymentResult(requestCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Granted if any entry is granted, so coarse granted with fine denied gives true. An empty
		// result array gives false.
		boolean granted = false;
		for (int result : grantResults)
		{
			granted = granted || result == PackageManager.PERMISSION_GRANTED;
		}
		AppFacade.getGlobal().onPermission(granted);
	}
}
