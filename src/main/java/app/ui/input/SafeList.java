/*
 * ArrayList that passes elements added through add, insert, append and addAll(SafeList) through
 * AppFacade.unwrapValue. Unless raw is set, get passes stored items back out through wrapValue, so
 * storage keeps unwrapped forms while callers see wrapped ones. Value lookups and removals unwrap
 * their argument first so that it compares against the stored forms. setRaw pushes the same flag
 * down into nested SafeLists and Dictionaries.
 */
package app.ui.input;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SafeList<E> extends ArrayList<E>
{
	private boolean raw;
	
	public SafeList()
	{
		super();
	}
	
	/**
	 * Null elements are dropped and the rest go through add, so [a, null, b] becomes [a, b] in
	 * unwrapped form.
	 */
	public SafeList(Collection toCopy)
	{
		super();
		for (Object o : toCopy)
		{
			if (o != null)
			{
				this.add((E)o);
			}
		}
	}
	
	/**
	 * Shallow copy: elements are shared, and nulls are skipped as in the constructor above.
	 */
	public static SafeList copyOf(SafeList t)
	{
		return new SafeList(t);
	}
	
	public static SafeList singletonOf(Object t)
	{
		SafeList sl = new SafeList();
		sl.add(t);
		return sl;
	}

    public void insert(final E value, final int position)
	{
		this.add(position, value);
	}

    public void setRaw(final boolean value)
	{
		this.raw = value;
		for (E item : this)
		{
			// The recursion reaches nested lists at any depth, so one call covers a whole tree of
			// lists and dictionaries.
			if (item instanceof SafeList)
			{
				((SafeList)item).setRaw(value);
			}
			else if (item instanceof Dictionary)
			{
				((Dictionary)item).setRecursive(value);
			}
		}
	}
	
	@Override
	public void add(int index, E element)   
	{
		super.add(index, (E)AppFacade.unwrapValue(element));    
	} 
	
	@Override
	public boolean add(E element)   
	{
		return super.add((E)AppFacade.unwrapValue(element));
	} 
	
	public void addAll(SafeList c)  
	{  
		for (Object o : c)
		{
			this.add((E)o);
		}
	}  
	
	public void append(E value)   
	{
		this.add(value);
	}  
	
    public E at(final int position)
	{
		return this.get(position);
	}

	
    public boolean hasItem(final Object value)
	{
		return this.contains(AppFacade.unwrapValue(value));
	}

	
    public int indexOfItem(final E item)
	{
		return this.indexOf(AppFacade.unwrapValue(item));
	}

    /**
     * Removes by index, unlike removeItem, which removes the first element equal to the unwrapped
     * value.
     */
    public void removeAt(final int position)
	{
		super.remove(position);
	}

    public void removeItem(final Object item)
	{
		super.remove(AppFacade.unwrapValue(item));
	}
	
	@Override
	public E get(int index)
   	{
		// In raw mode the stored, unwrapped element is returned without change.
		if (this.raw)
		{
			return super.get(index);
		}
		else
		{
			return (E)AppFacade.wrapValue(super.get(index));
		}
   	} 
	
	public int count()   
	{
		return this.size(); 
	} 
	
	@Override
	public Iterator<E> iterator()   
	{
		return new SafeListIterator(this);    
	} 

    public void clearAll()
	{
		this.clear();
	}
};
