/*
 * Callback receiving a PageContainer from the controls package through onPage.
 */
package app.ui.input;

import app.ui.controls.PageContainer;

public interface PageHandler
{
	public void onPage(PageContainer page);
}
