/*
 * Static wrappers that each pass their Text to a single TextOps call and return that call's
 * result. The delegated call, not the wrapper's name, decides what each one does.
 */
package app.ui.controls;

import app.ui.input.Data;
import app.ui.input.Text;
import app.ui.input.TextOps;

public class StringUtils
{
	public static void assignValue(Text target, Text value)
	{
		TextOps.writeFile(target, value);
	}
	
	public static boolean isEmailAddress(Text text)
    {
        return TextOps.isEmailAddress(text);
    }
		
	public static Data toMetrics(Text text)
    {
       return TextOps.readBytes(text);
    }
	
	public static Text normalize(Text text)
	{
		return TextOps.readText(text);
	}
	
	public static boolean isBlank(Text text)
    {
        return TextOps.fileExists(text);
    }
}
