/*
 * Callback receiving a Request, the type whose send method takes this handler.
 */
package app.ui.input;

public interface ResponseHandler 
{
	public void onResponse(Request response);
}
