/*
 * Callback receiving a ViewState viewport, meaning a position and size, through onViews.
 */
package app.ui.input;

public interface ViewsHandler
{
	public void onViews(ViewState viewport);
}
