package app.ui.input;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher Activity: sets the platform up and shows its root view.
 */
public class GlobalSettings extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppFacade.setup(this);
		this.setContentView(AppFacade.getRootView().getContentView());
		this.findViewById(android.R.id.content).addOnLayoutChangeListener(AppFacade.getGlobal());
	}

	@Override
	public void onBackPressed()
	{
		AppFacade.getGlobal().onBack();
	}
}
