/*
 * Callback receiving a Point2D, with latitude in x and longitude in y.
 */
package app.ui.input;

public interface LocationHandler
{
	public void onLocation(Point2D location);
}
