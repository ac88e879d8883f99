/*
 * Tests a text field, a range and replacement text, returning whether they match.
 */
package app.ui.input;

public interface Matcher 
{
	public boolean matches(TextField editor, Bounds range, Text replacement);
}
