/*
 * Immutable wrapper around a double. toInt truncates toward zero (2.7 gives 2, -2.7 gives -2),
 * while toIntCeil rounds up (2.1 gives 3).
 */
package app.ui.input;

public class Metric
{
	private double value;
	
	public Metric(double value)
	{
		super();
		this.value = value;
	}
	
	public static Metric of(double value)
	{
		return new Metric(value);
	}

	public double getValue() 
	{
		return this.value;
	}

	public int toInt()
	{
		return (int)this.value;
	}
	
	public int toIntCeil()
	{
		return (int)Math.ceil(this.value);
	}

	public Text toText()
	{
		return new Text(Double.toString(this.value));
	}	
}
