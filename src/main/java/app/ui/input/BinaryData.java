package app.ui.input;

/**
 * Binary content read through a BinaryReader.
 */
public class BinaryData
{
	private BinaryReader source;

	public void setSource(BinaryReader source)
	{
		this.source = source;
	}
}
