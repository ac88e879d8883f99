/*
 * Callback receiving a Text key with a TableEntity value through onEntry.
 */
package app.ui.input;

import app.ui.controls.TableEntity;

public interface PairPlainHandler
{
	public void onEntry(Text key, TableEntity value);
}
