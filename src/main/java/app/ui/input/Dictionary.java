/*
 * A HashMap that passes keys and values through AppFacade.unwrapValue when storing them and passes
 * lookups through AppFacade.wrapValue, with extra names for common map operations. keyList and
 * valueList copy wrapped keys and values into new SafeLists, so adding to or removing from those
 * lists does not change the map.
 */
package app.ui.input;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Dictionary<K, V> extends HashMap<K, V> {

    public void clearAll() {
        clear();
    }

    /**
     * source must be a Map, or the cast throws ClassCastException.
     */
    public void putAllValues(V source) {
        putAll((Map) source);
    }

    /**
     * The value comes before the key here and in storeValue, the reverse of put.
     */
    public void putValue(V value, K key) {
        put(key, value);
    }

    public int count() {
        return size();
    }

    public SafeList keys() {
        return keyList();
    }

    public SafeList keyList() {
        SafeList<K> l = new SafeList<K>();
        for (K key : keySet())
            l.add(AppFacade.<K>wrapValue(key));
        return l;
    }

    /**
     * Walks the values one level deep: SafeLists get setRaw(x), nested Dictionaries repeat the
     * walk, and any other value is left alone.
     */
    public void setRecursive(boolean x) {
        Iterator<K> iterator = keySet().iterator();
        while (iterator.hasNext()) {
            K key = iterator.next();
            V value = get(key);
            if (value instanceof SafeList)
                ((SafeList<K>)value).setRaw(x);
            else if (value instanceof Dictionary)
                ((Dictionary<K,V>)value).setRecursive(x);
        }
    }

    /**
     * Returns every key whose value, as wrapped by get, equals value. value must not be null,
     * because equals is called on it.
     */
    public SafeList keysForValue(V value) {
        SafeList result = new SafeList();
        for (Object k : keyList()) {
            if (value.equals(get(k)))
                result.add(k);
        }
        return result;
    }

    public void storeValue(V value, K key) {
        put(key, value);
    }

    public V valueFor(Object key) {
        return get(key);
    }

    public void removeKey(Object key) {
        remove(key);
    }

    public SafeList valueList() {
        SafeList safelist = new SafeList();
        for (Object obj : values())
            safelist.add(AppFacade.wrapValue(obj));
        return safelist;
    }

    @Override
    public V get(Object key) {
        return AppFacade.wrapValue(super.get(AppFacade.unwrapValue(key)));
    }

    @Override
    public V put(K key, V value) {
        return super.put(AppFacade.unwrapValue(key), AppFacade.unwrapValue(value));
    }
    
    @Override
    public V remove(Object key) {
        return super.remove(AppFacade.unwrapValue(key));
    }
}
