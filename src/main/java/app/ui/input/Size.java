package app.ui.input;

/**
 * Width and height in logical units.
 */
public class Size
{
	public float width;
	public float height;

	public Size()
	{
		super();
	}

	public Size(float width, float height)
	{
		super();
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns a separate size, so changing the copy leaves this one untouched.
	 */
	@Override
	public Size clone()
	{
		return new Size(this.width, this.height);
	}
}
