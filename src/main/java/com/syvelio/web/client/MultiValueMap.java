package com.syvelio.web.client;

import java.util.List;
import java.util.Map;

public interface MultiValueMap<K, V> extends Map<K, List<V>> {

	/**
	 * Add the given single value to the current list of values for the given key.
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value to be added
	 */
	void add(K key, V value);

	/**
	 * Return the first value for the given key.
	 * 
	 * @param key
	 *            the key
	 * @return the first value for the specified key, or <code>null</code>
	 */
	V getFirst(K key);

	/**
	 * Set the given single value under the given key.
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value, to be set as the only element of the list associated with the key
	 */
	void set(K key, V value);

	/**
	 * Set the given values under the given key.
	 * 
	 * @param values
	 *            the values
	 */
	void setAll(Map<K, V> values);

	/**
	 * Return the first values contained in this {@link MultiValueMap}.
	 * 
	 * @return a single value representation of this map
	 */
	Map<K, V> toSingleValueMap();

}
