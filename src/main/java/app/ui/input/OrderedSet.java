package app.ui.input;

import java.util.LinkedHashSet;

/**
 * Items in the order they were first added; repeats are dropped.
 */
public class OrderedSet
{
	private final LinkedHashSet<Object> items = new LinkedHashSet<Object>();

	public void addAll(SafeList list)
	{
		for (Object item : list)
		{
			this.items.add(AppFacade.unwrapValue(item));
		}
	}

	public SafeList toList()
	{
		return new SafeList(this.items);
	}
}
