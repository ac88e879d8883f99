/*
 * Plain mutable holder of integer width and height, used as Matcher's range.
 */
package app.ui.input;

public class Bounds
{
	public int width;
	public int height;
}
