/*
 * Handles touches for a ScrollLayout. While enabled, a press clears settling and stops parents
 * from intercepting; a release lets them intercept again and, if a snapListener exists, schedules
 * a snap report. It returns false so the view still handles the event. While disabled, it returns
 * true and consumes the touch.
 */
package app.ui.input;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener
{
	final ScrollLayout root;
	
	TouchListener(ScrollLayout root)
	{
		this.root = root;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if (this.root.root.isEnabled())
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
                    this.root.horizontalPane.settling = false;
				    view.getParent().requestDisallowInterceptTouchEvent(true);
				    break;
				}
				case MotionEvent.ACTION_UP:
				{
				    view.getParent().requestDisallowInterceptTouchEvent(false);
				    if (this.root.snapListener != null)
				    {
                        this.root.scheduleSnapReport();
				    }
				    break;
				}
			}
			return false;
		}
		return true;
	}
}
