/*
 * Single-method unit of work; ScrollAction implements it to report scroll snaps.
 */
package app.ui.input;

public interface Task
{
	public void execute();
}
