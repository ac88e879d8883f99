package app.ui.input;

import app.ui.controls.ResultProcessor;

/**
 * A callback that receives the processed reply of a server request.
 */
public interface ResultCallback
{
	public void onResult(ResultProcessor result);
}
