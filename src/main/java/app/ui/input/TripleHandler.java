/*
 * Callback for a ScrollLayout with a velocity and an offset; ScrollAction passes zero velocity.
 */
package app.ui.input;

public interface TripleHandler
{
	public void onTriple(ScrollLayout layout, Point2D velocity, Point2D offset);
}
