/*
 * Measures the soft keyboard's height by showing a zero-width, full-height, transparent popup over
 * the activity's content view. The constructor inflates the popup layout and registers a
 * LayoutListener on it. Every global layout pass then runs checkKeyboard, which subtracts the
 * bottom of the popup's visible frame from the display height and passes the result, with the
 * current orientation, to the SizeListener. show opens the popup only when it is not already
 * showing and the anchor has a window token. hide clears the listener before dismissing, so later
 * layout passes report nothing.
 */
package app.ui.input;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.wga.swiftware.wtd.R;

public class DropdownPopup extends PopupWindow
{
    private View anchor;
    private Activity activity;
    private SizeListener listener;
    View contentView;
    /**
     * Last nonzero height measured in portrait; a zero reading leaves it unchanged.
     */
    private int keyboardHeight;
	/**
	 * Last nonzero height measured in any orientation other than portrait.
	 */
	private int landscapeHeight;

    public DropdownPopup(Activity activity)
	{
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.popupwindow, null, false);
        this.setContentView(contentView);

		// Adjust-resize lets the popup's visible frame shrink above the keyboard, and that gap is
		// what checkKeyboard measures.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.anchor = activity.findViewById(android.R.id.content);

		this.setWidth(0);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

	private void notifyHeight(int height, int orientation)
	{
		if (this.listener != null)
		{
			this.listener.onSizeChanged(height, orientation);
		}
	}

	private int getOrientation()
	{
		return this.activity.getResources().getConfiguration().orientation;
	}

	// measures the keyboard as the part of the screen hidden below the visible frame
	final void checkKeyboard()
	{
		Point point = new Point();
		this.activity.getWindowManager().getDefaultDisplay().getSize(point);
		int height = point.y;

		Rect rect = new Rect();
		this.contentView.getWindowVisibleDisplayFrame(rect);
		int orientation = this.getOrientation();

		int measuredHeight;
		// Example: display height 2280 and visible bottom 1500 give 780. A difference of 0 is
		// reported as 0 and leaves both stored heights untouched.
		int kbHeight = height - rect.bottom;

		if (kbHeight == 0)
		{
			measuredHeight = 0;
		}
		else if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			this.keyboardHeight = kbHeight;
			measuredHeight = this.keyboardHeight;
		}
		else
		{
			this.landscapeHeight = kbHeight;
			measuredHeight = this.landscapeHeight;
		}

		this.notifyHeight(measuredHeight, orientation);
	}

    public void hide()
	{
        this.listener = null;
        this.dismiss();
    }

    public void setListener(SizeListener listener)
	{
        this.listener = listener;
    }

    public void show()
	{
        // A null window token means the content view is not attached yet, so the call does nothing
        // and show has to be called again later.
        if (!this.isShowing() && this.anchor.getWindowToken() != null)
		{
            this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            this.showAtLocation(this.anchor, Gravity.NO_GRAVITY, 0, 0);
        }
    }
};
