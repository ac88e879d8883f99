package app.ui.input;

/**
 * The characters that count as white space.
 */
public class Whitespace
{
	public static Text getWhitespace()
	{
		return new Text(" \t\n\r\f\u000B\u00A0");
	}
}
