package app.ui.input;

import java.util.LinkedHashMap;

/**
 * Values by key in the order the keys were first stored. Setters take the value first, then the
 * key.
 */
public class OptionList
{
	private final LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>();

	/**
	 * Null when the key is absent.
	 */
	public Object find(Object key)
	{
		return AppFacade.wrapValue(this.map.get(AppFacade.unwrapValue(key)));
	}

	public Object get(Object key)
	{
		return this.find(key);
	}

	public void store(Object value, Object key)
	{
		this.map.put(AppFacade.unwrapValue(key), AppFacade.unwrapValue(value));
	}

	public void put(Object value, Object key)
	{
		this.store(value, key);
	}

	public void discard(Object key)
	{
		this.map.remove(AppFacade.unwrapValue(key));
	}

	public boolean containsKey(Object key)
	{
		return this.map.containsKey(AppFacade.unwrapValue(key));
	}

	public SafeList keys()
	{
		return new SafeList(this.map.keySet());
	}

	public void clear()
	{
		this.map.clear();
	}
}
