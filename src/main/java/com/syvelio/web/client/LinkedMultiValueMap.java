/*
 * A map from each key to a list of values that keeps keys in insertion order, backed by a
 * LinkedHashMap of LinkedLists. Every Map method goes straight to that inner map, so keySet,
 * values and entrySet write through to it, and equals, hashCode and toString are those of the
 * inner map. add appends to a key's list, set replaces the list with one value, and getFirst and
 * toSingleValueMap read the head of each list.
 */
package com.syvelio.web.client;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LinkedMultiValueMap<K, V> implements MultiValueMap<K, V>, Serializable {
	
	private static final long serialVersionUID = 3801124242820219131L;

	private final Map<K, List<V>> targetMap;

	/**
	 * Constructs a new, empty map with the default initial capacity and load factor.
	 */
	public LinkedMultiValueMap() {
		this.targetMap = new LinkedHashMap<K, List<V>>();
	}

	/**
	 * Constructs a new, empty map with the specified initial capacity and the default load factor.
	 * 
	 * @param initialCapacity
	 *            the initial capacity
	 */
	public LinkedMultiValueMap(int initialCapacity) {
		this.targetMap = new LinkedHashMap<K, List<V>>(initialCapacity);
	}

	/**
	 * Copies the outer map only: each value list is the same List object as in otherMap, so add on
	 * one map changes the other.
	 */
	public LinkedMultiValueMap(Map<K, List<V>> otherMap) {
		targetMap = new LinkedHashMap<K, List<V>>(otherMap);
	}

	/**
	 * The list is created on the first add for a key, so a key written through add or set never
	 * holds an empty list. Adding 1 then 2 under "a" gives {a=[1, 2]}.
	 */
	public void add(K key, V value) {
		List<V> values = targetMap.get(key);
		if (values == null) {
			values = new LinkedList<V>();
			targetMap.put(key, values);
		}
		values.add(value);
	}

	public void clear() {
		targetMap.clear();
	}

	public boolean containsKey(Object key) {
		return targetMap.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return targetMap.containsValue(value);
	}

	public Set<java.util.Map.Entry<K, List<V>>> entrySet() {
		return targetMap.entrySet();
	}

	@Override
	public boolean equals(Object obj) {
		return targetMap.equals(obj);
	}

	public List<V> get(Object key) {
		return targetMap.get(key);
	}

	/**
	 * An absent key gives null. A present key reads element 0, which exists for lists made by add
	 * and set, but get(0) throws on an empty list stored through put.
	 */
	public V getFirst(K key) {
		List<V> values = targetMap.get(key);
		return (values != null ? values.get(0) : null);
	}

	@Override
	public int hashCode() {
		return targetMap.hashCode();
	}

	public boolean isEmpty() {
		return targetMap.isEmpty();
	}

	public Set<K> keySet() {
		return targetMap.keySet();
	}

	/**
	 * Stores the list as given, without copying, so later changes the caller makes to it show up
	 * here.
	 */
	public List<V> put(K key, List<V> value) {
		return targetMap.put(key, value);
	}

	public void putAll(Map<? extends K, ? extends List<V>> map) {
		targetMap.putAll(map);
	}

	public List<V> remove(Object key) {
		return targetMap.remove(key);
	}

	/**
	 * Set the given single value under the given key.
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public void set(K key, V value) {
		List<V> values = new LinkedList<V>();
		values.add(value);
		targetMap.put(key, values);
	}

	/**
	 * Each entry replaces the whole list for its key; keys not in values keep their lists.
	 */
	public void setAll(Map<K, V> values) {
		for (Entry<K, V> entry : values.entrySet()) {
			set(entry.getKey(), entry.getValue());
		}
	}

	public int size() {
		return targetMap.size();
	}

	/**
	 * Keeps key order and takes element 0 of each list: {a=[1, 2], b=[3]} becomes {a=1, b=3}.
	 */
	public Map<K, V> toSingleValueMap() {
		LinkedHashMap<K, V> singleValueMap = new LinkedHashMap<K, V>(targetMap.size());
		for (Entry<K, List<V>> entry : targetMap.entrySet()) {
			singleValueMap.put(entry.getKey(), entry.getValue().get(0));
		}
		return singleValueMap;
	}

	@Override
	public String toString() {
		return targetMap.toString();
	}

	public Collection<List<V>> values() {
		return targetMap.values();
	}

}
