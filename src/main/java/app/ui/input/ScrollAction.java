package app.ui.input;

class ScrollAction implements Task
{
	final ScrollLayout root;
	final ScrollLayout delay;
	
	ScrollAction(ScrollLayout root, ScrollLayout delay)
	{
		this.root = root;
		this.delay = delay;
	}
	
	@Override
	public void execute()
	{
        if (this.root.snapListener != null)
        {
	        // Reports only when no press is flagged, and passes the horizontal scroll offset as x.
	        if (this.root.horizontalPane.settling == false)
	        {
	        	this.root.snapListener.onTriple(this.delay, new Point2D(0, 0), new Point2D((float)this.root.horizontalPane.getScrollX(), (float)0));
	        }
        }
	}
}
