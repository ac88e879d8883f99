/*
 * Holds the display attributes of a text: colour, size, font name, italic, underline, border, bold
 * variant and alignment. Setters change them in place, and copy gives a separate style to change
 * without touching the original. measure turns the size, font and bold and italic flags into an
 * Android Paint and returns the width and line height of a string in logical units.
 */
package app.ui.input;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Colour, size, font and decoration of a text.
 */
public class TextStyle
{
	public enum TextAlignment
	{
		SWCTextAlignmentLeft,
		SWCTextAlignmentCenter,
		SWCTextAlignmentRight
	}

	public enum Variant
	{
		SWCTextVariantNormal,
		SWCTextVariantBold
	}

	/**
	 * Defaults: black, size 14, empty font name, normal weight, left aligned.
	 */
	private ColorValue color = ColorValue.black();
	private float fontSize = 14f;
	private Text fontName = new Text("");
	private boolean italic;
	private boolean underlined;
	private boolean border;
	private Variant variant = Variant.SWCTextVariantNormal;
	private TextAlignment alignment = TextAlignment.SWCTextAlignmentLeft;

	/**
	 * The copy shares this style's ColorValue and font-name Text objects, so appending to the font
	 * name through one style shows in both.
	 */
	public TextStyle copy()
	{
		TextStyle c = new TextStyle();
		c.color = this.color;
		c.fontSize = this.fontSize;
		c.fontName = this.fontName;
		c.italic = this.italic;
		c.underlined = this.underlined;
		c.border = this.border;
		c.variant = this.variant;
		c.alignment = this.alignment;
		return c;
	}

	public ColorValue getColor()
	{
		return this.color;
	}

	public void setColor(ColorValue color)
	{
		this.color = color;
	}

	public float getFontSize()
	{
		return this.fontSize;
	}

	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	public Text getFontFamily()
	{
		return this.fontName;
	}

	public void setFontName(Text fontName)
	{
		this.fontName = fontName;
	}

	public void setItalic(boolean italic)
	{
		this.italic = italic;
	}

	public boolean isUnderlined()
	{
		return this.underlined;
	}

	public void setUnderlined(boolean underlined)
	{
		this.underlined = underlined;
	}

	public void setBorder(boolean border)
	{
		this.border = border;
	}

	public void setVariant(Variant variant)
	{
		this.variant = variant;
	}

	public TextAlignment getAlignment()
	{
		return this.alignment;
	}

	public void setAlignment(TextAlignment alignment)
	{
		this.alignment = alignment;
	}

	/**
	 * The size of text on one line in this style, in logical units.
	 */
	public Size measure(Text text)
	{
		Paint paint = new Paint();
		// fontSize is kept in logical units; it is converted to pixels for Paint and the measured
		// results are converted back.
		paint.setTextSize(AppFacade.toPixels(this.fontSize));
		Typeface typeface = AppFacade.getGlobal().getTypeface(this.fontName.getValue());
		// Bold and italic together give BOLD | ITALIC; underline and border do not take part in
		// measuring.
		int flags = (this.variant == Variant.SWCTextVariantBold ? Typeface.BOLD : 0) | (this.italic ? Typeface.ITALIC : 0);
		paint.setTypeface(Typeface.create(typeface, flags));
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Width covers the whole string on one line without wrapping. Height is descent minus the
		// negative ascent, the font's line height without extra leading.
		return new Size(AppFacade.fromPixels(paint.measureText(text.getValue())), AppFacade.fromPixels(metrics.descent - metrics.ascent));
	}

	public float getTextSize() {
		return getFontSize();
	}
}
