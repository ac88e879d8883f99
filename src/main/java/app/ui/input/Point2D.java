/*
 * Mutable float pair starting at the origin; clone returns a new, independent point.
 */
package app.ui.input;

public class Point2D
{
	public float x;
	public float y;
	
	public Point2D()
	{
		this.x = 0f;
		this.y = 0f;
	}
	
	public Point2D(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	@Override
	public Point2D clone()
	{
		return new Point2D(this.x, this.y);
	}
};
