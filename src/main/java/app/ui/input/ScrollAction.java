/*
 * Reports a snap to the root layout's snapListener, with zero velocity and the horizontal pane's
 * current scroll x as the offset. It does so only when a listener exists and the pane is not
 * settling.
 */
package app.ui.input;

class ScrollAction implements Task
{
	final ScrollLayout root;
	final ScrollLayout source;
	
	ScrollAction(ScrollLayout root, ScrollLayout source)
	{
		this.root = root;
		this.source = source;
	}
	
	@Override
	public void execute()
	{
        if (this.root.snapListener != null)
        {
	        if (this.root.horizontalPane.settling == false)
	        {
	        	this.root.snapListener.onTriple(this.source, new Point2D(0, 0), new Point2D(this.root.horizontalPane.getScrollX(), 0));
	        }
        }
	}
}
