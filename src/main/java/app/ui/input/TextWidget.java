/*
 * Text label backed by a TextView, styled from a TextStyle and sized from its content. The
 * constructor applies a default style. applyStyle keeps a copy of the style and pushes its colour,
 * font size, custom typeface, underline and centre alignment onto the view. measure lays out the
 * view, within its layout params or unconstrained, and stores the converted result as the frame
 * size.
 */
package app.ui.input;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TextWidget extends ViewContainer
{
	private TextView textView;
	private TextStyle style = new TextStyle();

	public TextWidget()
	{
		super();
		// textView must already exist at this point, so this depends on it having been created
		// during super().
		this.applyStyle(this.style);
	}

    public void setText(final Text text)
	{
		this.textView.setText(text.getValue());
	}

    public void applyStyle(final TextStyle aStyle)
	{
		this.style = aStyle.copy();
		this.textView.setTextColor(this.style.getColor().getArgb());
		this.textView.setTextSize(this.style.getFontSize());
		
		// When no typeface is found for the family, the view keeps its current typeface.
		Typeface custom = AppFacade.getGlobal().getTypeface(this.style.getFontFamily().getValue());
		if (custom != null)
		{
			this.textView.setTypeface(custom);
		}
		// Underline and centre alignment are only ever switched on here, so applying a later style
		// without them leaves the earlier settings in place.
		if (this.style.isUnderlined())
		{
			this.textView.setPaintFlags(this.textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		if (style.getAlignment() == TextStyle.TextAlignment.SWCTextAlignmentCenter)
		{
			this.textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		}
	}

	public void setFocusable(boolean value)
	{
	}

	@Override
	protected View createView() 
	{
		this.textView = new TextView(AppFacade.getSettings());
		return this.textView;
	}
	
	public TextStyle getTextStyle()
	{
		return this.style.copy();
	}
	
	public Text getText()
	{
		return new Text(this.textView.getText().toString());
	}
	
	public void measure()
	{
		Size size = new Size();
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.getContentView().getLayoutParams();
		boolean hasSet = false;
		// Both dimensions must be positive. MATCH_PARENT and WRAP_CONTENT are negative, so they,
		// like a 300x0 size, fall back to the unconstrained measure below.
		if (lp != null && lp.width > 0 && lp.height > 0)
		{
			hasSet = true;
			// AT_MOST allows the text to come out smaller than the params but never larger.
			this.textView.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.AT_MOST));
		}
		if (hasSet == false)
		{
			this.textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		}
		
		float width = this.textView.getMeasuredWidth();
		float height = this.textView.getMeasuredHeight();
		
		// Measured pixels go through fromPixels before setFrameSize.
		width = AppFacade.fromPixels(width);
		height = AppFacade.fromPixels(height);
		
		size.width = width;
		size.height = height;
		
		this.setFrameSize(size);
	}
};
