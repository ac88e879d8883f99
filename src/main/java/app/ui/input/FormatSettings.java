package app.ui.input;

import java.text.DecimalFormatSymbols;

/**
 * The number format of the device's locale.
 */
public class FormatSettings
{
	public static FormatSettings current()
	{
		return new FormatSettings();
	}

	public Text getSeparator()
	{
		return new Text(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()));
	}
}
