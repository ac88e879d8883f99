/*
 * Position and size pair. The two-object constructor stores the given objects without copying
 * them, so later changes to those objects show through here.
 */
package app.ui.input;

public class ViewState
{
	public Point2D position;
	public Size size;
	
	public ViewState()
	{
		this.size = new Size();
		this.position = new Point2D();
	}
	
	public ViewState(float x, float y, float width, float height)
	{
		this.position = new Point2D(x, y);
		this.size = new Size(width, height);
	}
	
	public ViewState(Point2D position, Size size)
	{
		this.position = position;
		this.size = size;
	}
};
