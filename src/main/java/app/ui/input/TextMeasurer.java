package app.ui.input;

import app.ui.controls.TableEntity;

/**
 * A callback that receives the record a row stands for.
 */
public interface TextMeasurer
{
	public void handle(TableEntity record);
}
