/*
 * Callback receiving a key and a value, both as Text.
 */
package app.ui.input;

public interface PairHandler 
{
	public void onPair(Text key, Text value);
}
