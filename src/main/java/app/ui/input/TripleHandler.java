package app.ui.input;

public interface TripleHandler
{
	/**
	 * ScrollAction passes a zero point and then the horizontal scroll offset in x.
	 */
	public void onTriple(ScrollLayout control, Point2D state, Point2D control2);
}
