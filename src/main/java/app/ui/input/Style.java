/*
 * Holds position, size, rotation and alpha, with one flag per property marking values that were
 * set explicitly. applyFrom copies only the unset properties from a ViewContainer, so explicit
 * values win. Because the setters raise the flags, every flag is set after applyFrom and a second
 * call changes nothing. Setters copy the given components into owned objects, and the position and
 * size getters return new copies. Alpha starts at 1 and rotation at 0.
 */
package app.ui.input;

public class Style 
{
	private Point2D position;
	private Size size;
	private float alpha;
	private float rotation;
	private boolean alphaSet;
	private boolean rotationSet;
	private boolean sizeSet;
	private boolean positionSet;

	public Style()
	{
		this.position = new Point2D();
        this.positionSet = false;
        this.size = new Size();
        this.sizeSet = false;
        this.rotation = 0;
        this.rotationSet = false;
        this.alpha = 1;
        this.alphaSet = false;
	}

	public float getAlpha()
	{
		return this.alpha;
	}

	public void setAlpha(float value)
	{
		this.alpha = value;
        this.alphaSet = true;
	}

	public void setSize(Size value)
	{
		this.size.width = value.width;
		this.size.height = value.height;
        this.sizeSet = true;
	}

	public void applyFrom(ViewContainer control)
	{
		if (!this.positionSet)
        {
            this.setPosition(control.getPosition());
        }
        if (!this.sizeSet)
        {
            this.setSize(control.getFrameSize());
        }
        if (!this.rotationSet)
        {
            this.setRotation(control.getRotation());
        }
        if (!this.alphaSet)
        {
            this.setAlpha(control.getAlpha());
        }
	}

	public void setPosition(Point2D value)
	{
    	this.position.x = value.x;
		this.position.y = value.y;
	    this.positionSet = true;
	}

	public Point2D getPosition()
    {
        Point2D ret = new Point2D();
        ret.x = this.position.x;
        ret.y = this.position.y;
        return ret;
    }

	public void setRotation(float value)
	{
		this.rotation = value;
        this.rotationSet = true;
	}

	public float getRotation()
	{
		return this.rotation;
	}

	public Size getSize()
	{
		return new Size(this.size.width, this.size.height);
	}
};
