package app.ui.input;

/**
 * A callback with no arguments, run through execute.
 */
public interface Runnable2
{
	public void execute();
}
