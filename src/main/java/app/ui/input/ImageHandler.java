/*
 * Callback interface that receives an ImageSource through its onImage method.
 */
package app.ui.input;

public interface ImageHandler
{
	public void onImage(ImageSource image);
}
