package com.syvelio.ltpapi.model;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HashMap where a dotted key addresses nested maps. For example, put("a.b.c", v) stores
 * {a={b={c=v}}}.
 */
public class ObjectMap extends HashMap<String, Object> implements Parcelable {
	
	private static final String	DOT		= ".";
	private static final String	DOTREGEX	= "\\.";
	
	/**
	 * Maps Jackson builds for declared Map types become ObjectMap, so dotted lookups work on
	 * parsed data.
	 */
	public static ObjectMapper createObjectMapper() {
		final SimpleModule module = new SimpleModule("ModuleObjectMaps");
		module.addAbstractTypeMapping(Map.class, ObjectMap.class);
		
		final ObjectMapper mapper = new ObjectMapper();
		mapper.registerModule(module);
		return mapper;
	}
	
	/**
	 * Each value passes through String.valueOf, so numbers and numeric strings both parse. A
	 * missing lat or lng gives "null" and throws NumberFormatException. A missing name or icon is
	 * stored as the text "null".
	 */
	public static Location asLocation(final Map<?, ?> omGeopoint) {
		final Location location = new Location("NO_PROVIDER");
		location.setLatitude(Double.valueOf(String.valueOf(omGeopoint.get(IFields.LOC_LAT))));
		location.setLongitude(Double.valueOf(String.valueOf(omGeopoint.get(IFields.LOC_LNG))));
		Bundle extras = new Bundle();
		extras.putString(IFields.LOC_NAME, String.valueOf((omGeopoint.get(IFields.LOC_NAME))));
		extras.putString(IFields.LOC_ICON, String.valueOf((omGeopoint.get(IFields.LOC_ICON))));
		location.setExtras(extras);
		return location;
	}
	
	@SuppressWarnings("unchecked")
	public static ObjectMap fromIntent(final Intent i, final String name) {
		final Object map = i != null && i.getExtras() != null ? i.getExtras().get(name) : null;
		return map != null ? new ObjectMap((HashMap<String, ?>) map) : null;
	}
	
	public ObjectMap() {
	}
	
	/**
	 * Nested maps are converted recursively, because dotted lookups descend only into ObjectMap
	 * values, not plain Maps.
	 */
	@SuppressWarnings("unchecked")
	protected ObjectMap(Map<String, ?> map) {
		Object value = null;
		for (String key : map.keySet()) {
			value = map.get(key);
			if (value instanceof Map) {
				value = new ObjectMap((Map<String, ?>) value);
			}
			put(key, value);
		}
	}
	
	/**
	 * A missing coordinate becomes NaN here, unlike the static variant, which throws.
	 */
	public Location asLocation() {
		final Location location = new Location("NO_PROVIDER");
		location.setLatitude(getDouble(IFields.LOC_LAT));
		location.setLongitude(getDouble(IFields.LOC_LNG));
		Bundle extras = new Bundle();
		extras.putString(IFields.LOC_NAME, getString(IFields.LOC_NAME));
		extras.putString(IFields.LOC_ICON, getString(IFields.LOC_ICON));
		location.setExtras(extras);
		return location;
	}
	
	/**
	 * Contrast a boolean, if it does not exist assume 'false'
	 */
	public boolean checkBoolean(final String string) {
		// Only a stored Boolean true counts. The string "true" yields false.
		return string != null && containsKey(string) && getBoolean(string);
	}
	
	@Override
	public boolean containsKey(Object key) {
		boolean myresponse = false;
		
		if (key.toString().contains(DOT)) {
			final String[] split = key.toString().split(DOTREGEX);
			Object o = super.get(split[0]);
			if (o != null && o instanceof ObjectMap) {
				String complexKey = split[1];
				for (int i = 2; i < split.length; i++) {
					complexKey += DOT + split[i];
				}
				ObjectMap values = (ObjectMap) o;
				myresponse = values.containsKey(complexKey);
			}
		} else {
			myresponse = super.containsKey(key);
			if (!myresponse) {
				// An undotted key also matches inside nested maps. For example,
				// {metadata={title=x}} contains "title".
				Collection<Object> values = values();
				for (Object mapishValue : values) {
					if (mapishValue instanceof Map<?, ?>) {
						myresponse = ((Map<?, ?>) mapishValue).containsKey(key);
						if (myresponse) return true;
					}
				}
			}
		}
		return myresponse;
	}
	
	@Override
	public boolean containsValue(Object value) {
		boolean myResponse = super.containsValue(value);
		if (!myResponse) {
			Collection<Object> _values = values();
			for (Object mvalue : _values) {
				if (mvalue instanceof Map<?, ?>) {
					myResponse = ((Map<?, ?>) mvalue).containsValue(value);
					if (myResponse) return true;
				}
			}
		}
		return myResponse;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public final boolean equals(final Object obj) {
		if (obj != null && obj instanceof Map) {
			if (((Map<?, ?>) obj).size() != size()) return false;
			Map<?, ?> cobj = (Map<?, ?>) obj;
			Iterator<?> it = cobj.keySet().iterator();
			while (it.hasNext()) {
				Object k = it.next();
				Object a = get(k);
				Object b = cobj.get(k);
				if (b != null ? !b.equals(a) : a != null) return false;
			}
			return true;
		} else return false;
	}
	
	/**
	 * Deletes the keys in accordance with the ObjectMap provided
	 * 
	 * @param source
	 *            Where the data is taken from the key to delete
	 */
	public void erase(final ObjectMap source) {
		if (source != null) {
			for (String key : source.keySet()) {
				remove(key);
			}
		}
	}
	
	@Override
	public Object get(Object key) {
		Object lastEntry = super.get(key);
		if (lastEntry == null && key.toString().contains(DOT)) {
			final String[] split = key.toString().split(DOTREGEX);
			Object o = super.get(split[0]);
			if (o != null && o instanceof ObjectMap) {
				String complexKey = split[1];
				for (int i = 2; i < split.length; i++) {
					complexKey += DOT + split[i];
				}
				ObjectMap values = (ObjectMap) o;
				lastEntry = values.get(complexKey);
			} else {
				lastEntry = null;
			}
		} else if (lastEntry == null) {
			Collection<Object> _values = values();
			for (Object mapishValue : _values) {
				if (mapishValue instanceof Map<?, ?>) {
					Object body = ((Map<?, ?>) mapishValue).get(key);
					if (body != null) return body;
				}
			}
		}
		return lastEntry;
	}
	
	
	/**
	 * The cast is unchecked. A type mismatch fails only where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(final String key, final Class<T> clazz) {
		return (T) get(key);
	}
	
	/**
	 * Search for a boolean in a key.
	 */
	public boolean getBoolean(final String string) {
		final Object object = get(string);
		return object != null && object instanceof Boolean ? (Boolean) object : false;
	}
	
	/**
	 * A missing key gives NaN. A non-numeric value throws NumberFormatException.
	 */
	public double getDouble(final String key) {
		final Object object = get(key);
		return object == null ? Double.NaN : Double.valueOf(String.valueOf(object));
	}
	
	/**
	 * A missing key becomes "null" and throws NumberFormatException. The same applies to getInt
	 * and getLong.
	 */
	public float getFloat(String key) {
		return Float.valueOf(String.valueOf(get(key)));
	}
	
	/**
	 * A stored 3.0 throws, because Integer.valueOf does not accept "3.0".
	 */
	public int getInt(final String key) {
		return Integer.valueOf(String.valueOf(get(key)));
	}
	
	public int getInt(final String key, final int defaultValue) {
		return containsKey(key) ? getInt(key) : defaultValue;
	}
	
	public long getLong(final String key) {
		return Long.valueOf(String.valueOf(get(key)));
	}
	
	/**
	 * Search for an ObjectMap in a Field. If the field holds a list, an
	 * ObjectMap keyed by the string value of each item is built. Otherwise the
	 * value at the key is returned as an ObjectMap.
	 * 
	 * @param key
	 *            Key to search in the current API
	 */
	public ObjectMap getObjectMap(final String key) {
		ObjectMap response = null;
		final Object object = get(key);
		if (object instanceof List<?>) {
			response = new ObjectMap();
			for (Object o : (List<?>) object) {
				response.put(String.valueOf(o), o);
			}
		} else {
			response = (ObjectMap) get(key);
		}
		return response;
	}
	
	@SuppressWarnings("unchecked")
	public List<ObjectMap> getObjectMaps(final String key) {
		final List<ObjectMap> value = (List<ObjectMap>) get(key);
		return value != null ? value : new ArrayList<ObjectMap>();
	}
	
	/**
	 * A missing key gives null, but a present key holding null gives the text "null".
	 */
	public String getString(final String key) {
		return containsKey(key) ? String.valueOf(get(key)) : null;
	}
	
	public String getString(final String key, final String defaultValue) {
		final String ret = getString(key);
		return ret == null ? defaultValue : ret;
	}
	
	/**
	 * This works only if a String[] was stored. A parsed JSON list is a List and throws
	 * ClassCastException.
	 */
	public String[] getStringArray(String key) {
		return (String[]) (get(key));
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getStrings(final String key) {
		final List<String> value = (List<String>) get(key);
		return value != null ? value : new ArrayList<String>();
	}
	
	/**
	 * Inherits the entries of source; entries already present take precedence
	 * 
	 * @param source
	 *            Where the data is taken from inside the objectmap
	 */
	public void inherit(final ObjectMap source) {
		if (source != null) {
			ObjectMap copy = (ObjectMap) clone();
			clear();
			putAll(source);
			putAll(copy);
		}
	}
	
	public boolean isNumeric(final String key) {
		boolean response = false;
		try {
			response = !Double.isNaN(getDouble(key));
		} catch (NumberFormatException ignored) {
		}

		return response;
	}
	
	/**
	 * Insert from the source object map
	 */
	public void overWrite(final ObjectMap source) {
		if (source != null) putAll(source);
	}
	

	/**
	 * For a dotted key, the missing first segment is created as an ObjectMap and the remainder is
	 * handed to it, which splits again. If the first segment holds a non-map value, nothing is
	 * stored and null is returned.
	 */
	@SuppressWarnings("unchecked")
	public Object put(String key, Object value) {
		Object old;
		if (key.contains(DOT)) {
			final String[] split = key.split(DOTREGEX);
			final String _key = split[0];
			Object o = super.get(_key);
			if (o == null) {
				o = new ObjectMap();
				super.put(_key, o);
			}
			String complexKey = split[1];
			for (int i = 2; i < split.length; i++) {
				complexKey += DOT + split[i];
			}
			old = o instanceof Map ? ((Map<String, Object>) o).put(complexKey, value) : null;
		} else {
			// Plain maps are wrapped so later dotted reads can descend into them.
			if (value instanceof Map) {
				old = super.put(key, new ObjectMap((Map<String, ?>) value));
			} else {
				old = super.put(key, value);
			}
		}
		return old;
	}
	
	/**
	 * Search for a ObjectMaps in a key. If the key does not contain a
	 * ObjectMaps will be returned a list with the ObjectMap read at the key.
	 * After this error handling can return all ObjectMaps found except the
	 * element with error.
	 * 
	 * @param key
	 *            Key to search for a definition of ObjectMap(s)
	 */
	@SuppressWarnings("unchecked")
	public List<ObjectMap> readObjectMaps(final String key) {
		List<ObjectMap> response = null;
		final Object object = get(key);
		if (object instanceof List) {
			List<Object> objectList = (List<Object>) object;
			response = new ArrayList<ObjectMap>();
			for (Object setItem : objectList) {
				if (setItem instanceof ObjectMap) response.add((ObjectMap) setItem);
				else if (setItem instanceof Map) {
					response.add(new ObjectMap((Map<String, ?>) setItem));
				} else {
					Log.e("LTP", "Error reading objectMaps while reading object: " + setItem);
				}
			}
		} else {
			response = new ArrayList<ObjectMap>();
			response.add(getObjectMap(key));
		}
		return response;
	}
	
	/**
	 * Search for a collection of strings in a server Field. If the
	 * corresponding key does not contain a list of strings, the string in the
	 * key will be returned. To read this values it's enough with an ObjectMap
	 */
	public List<String> readStrings(final String key) {
		List<String> response = null;
		final Object object = get(key);
		if (object instanceof List<?>) response = getStrings(key);
		else {
			response = new ArrayList<String>();
			response.add(getString(key, "null"));
		}
		return response;
	}
	
	/**
	 * Separate String in a key: values to be separated by the separator. If the
	 * key does not contain the value an empty list is returned and no
	 * separation is made.
	 * 
	 * @param key
	 *            Store the String which is intended to break
	 * @param separator
	 *            Separator of the split function
	 */
	public List<String> splitString(final String key, final String separator) {
		final String string = getString(key);
		List<String> response = new ArrayList<String>();
		if (string != null) response.addAll(Arrays.asList(string.split(separator)));
		return response;
	}
	
	/**
	 * Search for a String in a key: K1 and select the separator as the values
	 * read at key: separator. If there are not any of both of them the answer
	 * will not contain any value.
	 * 
	 * @param key
	 *            Key which stores the String into the ObjectMap
	 * @param separatorKey
	 *            Key where the value to break string is stored.
	 */
	public List<String> splitStringByKey(final String key, final String separatorKey) {
		final String string = getString(key), separator = getString(separatorKey);
		List<String> response = new ArrayList<String>();
		if (string != null && separator != null) response.addAll(Arrays.asList(string.split(separator)));
		return response;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
}
