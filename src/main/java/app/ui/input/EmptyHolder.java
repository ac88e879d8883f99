/*
 * Class with no members or behaviour; its instances carry no data.
 */
package app.ui.input;

public class EmptyHolder
{
}
