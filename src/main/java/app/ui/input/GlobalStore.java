package app.ui.input;

import android.graphics.Typeface;
import android.view.View;

import java.util.HashMap;

/**
 * The platform state of the one Activity: its root view, screen size and scale, fonts, and the
 * listeners the program registers for size changes, back presses and the location permission.
 */
public class GlobalStore implements View.OnLayoutChangeListener
{
	private final GlobalSettings settings;
	private ViewContainer rootView;
	private final SafeList<Task> screenListeners = new SafeList<Task>();
	private final SafeList<Task> backListeners = new SafeList<Task>();
	private final SafeList<ViewsHandler> viewHandlers = new SafeList<ViewsHandler>();
	private final SafeList<PermissionManager.Callback> permissionListeners = new SafeList<PermissionManager.Callback>();
	private final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public GlobalStore(GlobalSettings settings)
	{
		this.settings = settings;
	}

	/**
	 * Creates the root view at the size of the screen.
	 */
	public void initialize()
	{
		this.rootView = new ViewContainer();
		this.rootView.setFrameSize(this.getSize());
	}

	public GlobalSettings getSettings()
	{
		return this.settings;
	}

	public ViewContainer getRootView()
	{
		return this.rootView;
	}

	/**
	 * The window's size in logical units: the root view's once it is laid out, the display's before.
	 */
	public Size getSize()
	{
		View parent = this.rootView == null ? null : (View)this.rootView.getContentView().getParent();
		if (parent != null && parent.getWidth() > 0)
		{
			return new Size(this.fromPixels(parent.getWidth()), this.fromPixels(parent.getHeight()));
		}
		android.util.DisplayMetrics metrics = this.settings.getResources().getDisplayMetrics();
		return new Size(this.fromPixels(metrics.widthPixels), this.fromPixels(metrics.heightPixels));
	}

	private float density()
	{
		return this.settings.getResources().getDisplayMetrics().density;
	}

	/**
	 * Pixels to logical units.
	 */
	public float fromPixels(float pixels)
	{
		return pixels / this.density();
	}

	/**
	 * Logical units to pixels.
	 */
	public float toPixels(float value)
	{
		return value * this.density();
	}

	public void register(ViewsHandler handler)
	{
		this.viewHandlers.add(handler);
	}

	public void addScreenListener(Task listener)
	{
		this.screenListeners.add(listener);
	}

	/**
	 * These run on a back press.
	 */
	public void addBackListener(Task listener)
	{
		this.backListeners.add(listener);
	}

	public void addPermissionListener(PermissionManager.Callback listener)
	{
		this.permissionListeners.add(listener);
	}

	/**
	 * The font of that name from the assets' fonts folder, or null when there is none.
	 */
	public Typeface getTypeface(String name)
	{
		if (name == null || name.length() == 0)
		{
			return null;
		}
		if (!this.typefaces.containsKey(name))
		{
			Typeface typeface = null;
			try
			{
				typeface = Typeface.createFromAsset(this.settings.getAssets(), "fonts/" + name + ".ttf");
			}
			catch (RuntimeException e)
			{
				MathUtil.print(new Text("No font " + name));
			}
			this.typefaces.put(name, typeface);
		}
		return this.typefaces.get(name);
	}

	public void onBack()
	{
		for (Task listener : this.backListeners)
		{
			listener.execute();
		}
	}

	public void onPermission(boolean granted)
	{
		for (PermissionManager.Callback listener : this.permissionListeners)
		{
			listener.onToggle(granted);
		}
	}

	/**
	 * Tells the listeners when the window the root view sits in changes size.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop)
		{
			return;
		}
		Size size = this.getSize();
		for (ViewsHandler handler : this.viewHandlers)
		{
			handler.onViews(new ViewState(new Point2D(), size));
		}
		for (Task listener : this.screenListeners)
		{
			listener.execute();
		}
	}
}
