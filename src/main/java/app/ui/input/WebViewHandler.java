/*
 * Callback receiving a WebViewContainer through its single onWebView method.
 */
package app.ui.input;

public interface WebViewHandler 
{
	public void onWebView(WebViewContainer webView);
}
