/*
 * Checks GeoTools distance and unit rules and ObjectMap's dotted-key access, typed getters, list
 * readers, merges, Location conversion and Jackson mapper, each through direct calls and asserted
 * results.
 */
package com.syvelio.ltpapi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GeoTools and ObjectMap rules. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

	@Test
	public void distancesOnTheSphere() {
		// One degree of latitude: 111.195 km matches a sphere of radius 6371 km (6371 x pi/180);
		// 69.093 is the same arc in miles.
		assertEquals(111.195, GeoTools.distFrom(42.0, -8.0, 43.0, -8.0, true), 0.001);
		assertEquals(69.093, GeoTools.distFrom(42.0, -8.0, 43.0, -8.0, false), 0.001);
		// A quarter of the equator: 6371 x pi/2 = 10007.543 km. A null longitude gives NaN instead
		// of throwing.
		assertEquals(10007.543, GeoTools.distFrom(0.0, 0.0, 0.0, 90.0, true), 0.001);
		assertEquals(0.0, GeoTools.distFrom(40.4, -3.7, 40.4, -3.7, true), 0.0);
		assertTrue(Double.isNaN(GeoTools.distFrom(40.4, null, 41.0, 2.0, true)));
	}

	@Test
	public void milesOnlyInUsAndUk() {
		// Only the US and UK locales count as miles here; English with no country and Spain use
		// kilometres.
		assertTrue(GeoTools.isMiles(Locale.US));
		assertTrue(GeoTools.isMiles(Locale.UK));
		assertTrue(GeoTools.isKilometers(new Locale("es", "ES")));
		assertTrue(GeoTools.isKilometers(Locale.ENGLISH));
	}

	@Test
	public void dottedKeysAddressNestedMaps() {
		// A dotted key builds nested ObjectMaps; get and containsKey resolve the full path, and a
		// bare inner key such as c or b is also found.
		ObjectMap m = new ObjectMap();
		m.put("a.b.c", 1);
		assertTrue(m.get("a") instanceof ObjectMap);
		assertEquals(1, m.get("a.b.c"));
		assertEquals(1, m.get("c"));
		assertTrue(m.containsKey("a.b.c") && m.containsKey("b"));
		assertFalse(m.containsKey("a.x"));
		// Plain Maps stored inside are walked by dotted paths too.
		Map<String, Object> plain = new HashMap<>();
		plain.put("k", "v");
		m.put("p", plain);
		assertEquals("v", m.get("p.k"));
		m.put("s", "text");
		// A path whose parent holds a String returns null and leaves "text" unchanged.
		assertNull(m.put("s.t", 2));
		assertEquals("text", m.get("s"));
	}

	@Test
	public void typedGettersConvert() {
		// Getters parse strings; a missing key gives NaN, the default, or null; a stored null
		// reads as the string "null"; checkBoolean is true only for Boolean TRUE, not the string
		// "true".
		ObjectMap m = new ObjectMap();
		m.put("d", "2.5");
		m.put("i", "3");
		m.put("l", 5);
		m.put("t", Boolean.TRUE);
		m.put("ts", "true");
		m.put("n", null);
		assertEquals(2.5, m.getDouble("d"), 0);
		assertTrue(Double.isNaN(m.getDouble("none")));
		assertEquals(3, m.getInt("i"));
		assertEquals(7, m.getInt("none", 7));
		assertEquals(5L, m.getLong("l"));
		assertEquals("5", m.getString("l"));
		assertNull(m.getString("none"));
		assertEquals("x", m.getString("none", "x"));
		assertEquals("null", m.getString("n"));
		assertTrue(m.checkBoolean("t"));
		assertFalse(m.checkBoolean("ts") || m.checkBoolean("none"));
		assertTrue(m.isNumeric("d"));
		assertFalse(m.isNumeric("ts"));
	}

	@Test
	public void listsAndSplits() {
		// readObjectMaps turns plain maps into ObjectMaps, readStrings wraps a single string in a
		// one-element list, and get... on missing keys give empty lists.
		Map<String, Object> item = new HashMap<>();
		item.put("x", 1);
		ObjectMap m = new ObjectMap();
		m.put("items", Collections.singletonList(item));
		m.put("tags", Arrays.asList("a", "b"));
		m.put("one", "v");
		m.put("csv", "a,b,c");
		m.put("sep", ",");
		List<ObjectMap> items = m.readObjectMaps("items");
		assertEquals(1, items.get(0).getInt("x"));
		assertTrue(items.get(0) instanceof ObjectMap);
		assertEquals(Arrays.asList("a", "b"), m.readStrings("tags"));
		assertEquals(Collections.singletonList("v"), m.readStrings("one"));
		assertTrue(m.getStrings("none").isEmpty() && m.getObjectMaps("none").isEmpty());
		// A list of strings read as a map maps each string to itself; splitStringByKey takes its
		// separator from another key, and a missing key or separator gives an empty list.
		assertEquals("b", m.getObjectMap("tags").get("b"));
		assertEquals(Arrays.asList("a", "b", "c"), m.splitString("csv", ","));
		assertEquals(Arrays.asList("a", "b", "c"), m.splitStringByKey("csv", "sep"));
		assertTrue(m.splitString("none", ",").isEmpty() && m.splitStringByKey("csv", "none").isEmpty());
	}

	@Test
	public void mergesKeepOrReplaceEntries() {
		// inherit adds only absent keys, overWrite replaces present ones, and erase drops every
		// key present in the argument, leaving only c.
		ObjectMap src = new ObjectMap();
		src.put("a", 1);
		src.put("b", 2);
		ObjectMap kept = new ObjectMap();
		kept.put("a", 9);
		kept.inherit(src);
		assertEquals(9, kept.get("a"));
		assertEquals(2, kept.get("b"));
		ObjectMap over = new ObjectMap();
		over.put("a", 9);
		over.overWrite(src);
		assertEquals(1, over.get("a"));
		over.put("c", 3);
		over.erase(src);
		assertEquals(Collections.singleton("c"), over.keySet());
	}

	@Test
	public void locationsFromMaps() {
		// Coordinates may be strings; other keys go into the Location's extras, where the static
		// form stores a missing icon as "null" while the instance form leaves a missing name out.
		Map<String, Object> geo = new HashMap<>();
		geo.put("lat", "42.5");
		geo.put("lng", -8.25);
		geo.put("name", "Plaza");
		Location l = ObjectMap.asLocation(geo);
		assertEquals(42.5, l.getLatitude(), 0);
		assertEquals(-8.25, l.getLongitude(), 0);
		assertEquals("Plaza", l.getExtras().getString("name"));
		assertEquals("null", l.getExtras().getString("icon"));
		ObjectMap m = new ObjectMap();
		m.put("lat", 1.5);
		m.put("lng", 2.5);
		m.put("icon", "i.png");
		Location l2 = m.asLocation();
		assertEquals(2.5, l2.getLongitude(), 0);
		assertEquals("i.png", l2.getExtras().getString("icon"));
		assertNull(l2.getExtras().getString("name"));
	}

	@Test
	public void jacksonBuildsObjectMapsAtEveryLevel() throws Exception {
		// The mapper returns ObjectMaps for the root and for maps nested inside lists, so dotted
		// get works at every level.
		Map<?, ?> parsed = ObjectMap.createObjectMapper()
				.readValue("{\"a\":{\"b\":[{\"c\":{\"d\":1}}]}}", Map.class);
		assertTrue(parsed instanceof ObjectMap);
		ObjectMap m = (ObjectMap) parsed;
		Object first = ((List<?>) m.get("a.b")).get(0);
		assertTrue(first instanceof ObjectMap);
		assertEquals(1, ((ObjectMap) first).get("c.d"));
	}
}
