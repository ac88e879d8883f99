package app.ui.input;

import java.util.Iterator;

/**
 * Walks a SafeList through get, so items come back wrapped as get gives them.
 */
class SafeListIterator<E> implements Iterator<E>
{
	private final SafeList<E> list;
	private int index;

	SafeListIterator(SafeList<E> list)
	{
		this.list = list;
	}

	@Override
	public boolean hasNext()
	{
		return this.index < this.list.size();
	}

	@Override
	public E next()
	{
		return this.list.get(this.index++);
	}

	@Override
	public void remove()
	{
		this.list.removeAt(--this.index);
	}
}
