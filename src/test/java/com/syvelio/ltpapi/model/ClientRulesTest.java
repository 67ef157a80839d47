/*
 * Checks how a ClientRestrictions judges a player's answer map, how ClientInfo equality and JSON
 * parsing behave, and how DiffType values group in a hash set. Each test builds restrictions
 * either with the add...Restriction helpers or with cr, which sets the expected-values map and the
 * answer types directly. It then feeds check answer maps built by om and asserts pass or fail.
 * Some tests also read the state check leaves behind: the list of hint messages and the last dice
 * roll.
 */
package com.syvelio.ltpapi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syvelio.ltpapi.model.ClientRestrictions.ACTION;
import com.syvelio.ltpapi.model.ClientRestrictions.TYPE;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ClientRestrictions (which answers pass), ClientInfo and DiffType rules. */
@RunWith(RobolectricTestRunner.class)
public class ClientRulesTest {

	/**
	 * Builds an ObjectMap from alternating key/value arguments, so keys must be Strings at even
	 * positions; an odd count throws on the last pair, e.g. om("lat", 42.0, "lng") reads index 3.
	 */
	static ObjectMap om(Object... kv) {
		ObjectMap m = new ObjectMap();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * Sets expected values and answer types directly, skipping the add...Restriction helpers; the
	 * types keep the order given, which matters because check walks them in turn (see
	 * firstFailureStopsLaterChecksAndHintsAreKeptOnce).
	 */
	static ClientRestrictions cr(ObjectMap fields, TYPE... types) {
		ClientRestrictions c = new ClientRestrictions();
		c.setFields(fields);
		c.setTypes(new java.util.ArrayList<>(Arrays.asList(types)));
		return c;
	}

	@Test
	public void nullInputFailsAndNoRestrictionPasses() {
		// A null answer fails, while a restriction with no types accepts even an empty map.
		assertFalse(new ClientRestrictions().check(null));
		assertTrue(new ClientRestrictions().check(new ObjectMap()));
	}

	@Test
	public void locationWithinClearanceAndDistanceBeyondIt() {
		ClientRestrictions loc = new ClientRestrictions();
		loc.addLocationRestriction(42.0, -8.0, 0.5);
		// 0.001 degrees of latitude is about 0.11 km, inside the 0.5 km clearance; the next line's
		// 0.01 degrees, about 1.1 km, lies outside it.
		assertTrue(loc.check(om("lat", 42.001, "lng", -8.0)));   // ~0.11 km
		assertFalse(loc.check(om("lat", "42.01", "lng", "-8.0"))); // ~1.1 km
		// A map without lng fails; the message list then holds exactly the hint from the distance
		// failure and the one from this missing input, in that order.
		assertFalse(loc.check(om("lat", 42.0)));
		assertEquals(Arrays.asList("Required location = 42.0, -8.0. Clearance (km) = 0.5",
				"Waiting for location input (lat, lng)"), loc.getMessages());

		// DISTANCE reverses the location rule: with 0.5 under "distance" the answer must lie
		// farther away, so 1.1 km passes and 0.11 km fails.
		ClientRestrictions away = cr(om("lat", 42.0, "lng", -8.0, "distance", 0.5), TYPE.DISTANCE);
		assertTrue(away.check(om("lat", 42.01, "lng", -8.0)));
		assertFalse(away.check(om("lat", 42.001, "lng", -8.0)));
	}

	@Test
	public void dateTimelapseAndNumberWindows() {
		// With only "date", 999 (before 1000) fails and 5000 (after) passes.
		ClientRestrictions after = cr(om("date", 1000L), TYPE.DATE);
		assertFalse(after.check(om("date", 999)));
		assertTrue(after.check(om("date", 5000)));
		// Adding dateClearance makes a window around 1000: 800, exactly 200 below, passes; 1300,
		// 300 above, fails.
		ClientRestrictions around = cr(om("date", 1000L, "dateClearance", 200), TYPE.DATE);
		assertTrue(around.check(om("date", 800)));
		assertFalse(around.check(om("date", 1300)));

		// The upper bound is inclusive: 5000 + 500 = 5500 passes and 5501 fails; with no clearance
		// even 5001 fails.
		ClientRestrictions lapse = cr(om("timelapse", 5000, "timelapseClearance", 500), TYPE.TIMELAPSE);
		assertTrue(lapse.check(om("timelapse", 5500)));
		assertFalse(lapse.check(om("timelapse", 5501)));
		assertFalse(cr(om("timelapse", 5000), TYPE.TIMELAPSE).check(om("timelapse", 5001)));

		// The string "10.4" is accepted as 0.4 from 10, while 11 is 1 away; a map with no "number"
		// fails.
		ClientRestrictions num = cr(om("number", 10, "numberClearance", 0.5), TYPE.NUMBER);
		assertTrue(num.check(om("number", "10.4")));
		assertFalse(num.check(om("number", 11)));
		assertFalse(num.check(new ObjectMap()));
	}

	@Test
	public void literalAnswersOnlyTextIgnoresCase() {
		// Option and object answers must match case too, while TEXT ignores case but still needs
		// the whole phrase, so "open" alone fails.
		ClientRestrictions opt = new ClientRestrictions();
		opt.addOptionRestriction("Red");
		assertTrue(opt.check(om("option", "Red")));
		assertFalse(opt.check(om("option", "red")));
		ClientRestrictions obj = cr(om("object", "Key"), TYPE.OBJECT);
		assertTrue(obj.check(om("object", "Key")));
		assertFalse(obj.check(om("object", "key")));
		assertTrue(cr(om("text", "Open Sesame"), TYPE.TEXT).check(om("text", "open sesame")));
		assertFalse(cr(om("text", "Open Sesame"), TYPE.TEXT).check(om("text", "open")));
	}

	@Test
	public void presenceAnswers() {
		// Dice roll passes on any present value and records it for getLastDiceRoll.
		ClientRestrictions dice = new ClientRestrictions();
		dice.addDiceRollRestriction();
		assertFalse(dice.check(new ObjectMap()));
		assertTrue(dice.check(om("diceRoll", 4)));
		assertEquals(4, dice.getLastDiceRoll());

		assertTrue(cr(om(), TYPE.FREETEXT).check(om("freetext", "x")));
		// A freetext answer does not satisfy FREENUMBER.
		assertFalse(cr(om(), TYPE.FREENUMBER).check(om("freetext", "x")));
		// RATE passes on either a rating comment or a rating value, not on unrelated keys; LIKERT
		// needs a numeric value, so "agree" fails.
		assertTrue(cr(om(), TYPE.RATE).check(om("ratingComment", "nice")));
		assertTrue(cr(om(), TYPE.RATE).check(om("ratingValue", 3)));
		assertFalse(cr(om(), TYPE.RATE).check(om("share", true)));
		assertTrue(cr(om(), TYPE.LIKERT).check(om("likertValue", "3")));
		assertFalse(cr(om(), TYPE.LIKERT).check(om("likertValue", "agree")));

		String url = "http://img.example/a.png";
		// PICTURE needs a value shaped like a URL; SHARE_PICTURE additionally needs share set to
		// true.
		assertTrue(cr(om(), TYPE.PICTURE).check(om("picture", url)));
		assertFalse(cr(om(), TYPE.PICTURE).check(om("picture", "not a url")));
		assertFalse(cr(om(), TYPE.SHARE_PICTURE).check(om("picture", url)));
		assertTrue(cr(om(), TYPE.SHARE_PICTURE).check(om("picture", url, "share", true)));
	}

	@Test
	public void beaconRuleRegionAndNearBeacon() {
		// Entering R1 passes only if some listed beacon is B2 within 2.0: far-then-near passes
		// because the whole list is searched, far alone fails, region R9 fails, and an EXIT report
		// fails.
		ClientRestrictions enter = cr(om("beaconRegionId", "R1", "requiredBeaconId", "B2",
				"requiredBeaconDist", 2.0), TYPE.BEACON);
		ObjectMap near = om("bid", "B2", "bdist", 1.5), far = om("bid", "B2", "bdist", 3.0);
		assertTrue(enter.check(om("beaconRegionRule", "ENTER", "beaconRegionId", "R1",
				"beaconIds", Arrays.asList(far, near))));
		assertFalse(enter.check(om("beaconRegionRule", "ENTER", "beaconRegionId", "R1",
				"beaconIds", Collections.singletonList(far))));
		assertFalse(enter.check(om("beaconRegionRule", "ENTER", "beaconRegionId", "R9",
				"beaconIds", Collections.singletonList(near))));
		assertFalse(enter.check(om("beaconRegionRule", "EXIT", "beaconRegionId", "R1")));

		// With EXIT expected, the region id reported does not matter, only that the reported rule
		// is EXIT.
		ClientRestrictions exit = cr(om("beaconRegionRule", "EXIT", "requiredBeaconId", "B2"), TYPE.BEACON);
		assertTrue(exit.check(om("beaconRegionRule", "EXIT", "beaconRegionId", "any")));
		assertFalse(exit.check(om("beaconRegionRule", "ENTER")));
	}

	@Test
	public void firstFailureStopsLaterChecksAndHintsAreKeptOnce() {
		// Types are checked in list order: the wrong option fails first, so the dice roll is never
		// recorded (still -1), and the repeated failure adds its hint only once.
		ClientRestrictions c = cr(om("option", "A", "diceRoll", "diceRoll"), TYPE.OPTION, TYPE.DICE_ROLL);
		ObjectMap wrong = om("option", "B", "diceRoll", 6);
		assertFalse(c.check(wrong));
		assertFalse(c.check(wrong));
		assertEquals(Collections.singletonList("Required option = A"), c.getMessages());
		assertEquals(-1, c.getLastDiceRoll());
		// Once the option matches, the dice check runs and stores 6.
		assertTrue(c.check(om("option", "A", "diceRoll", 6)));
		assertEquals(6, c.getLastDiceRoll());
	}

	@Test
	public void restrictionIdentityAndOptionCount() {
		// Equality compares fields and types but not id or action; an extra SHARE type or a
		// different option breaks it.
		ClientRestrictions a = cr(om("option", "A"), TYPE.OPTION), b = cr(om("option", "A"), TYPE.OPTION);
		a.setId("1");
		b.setId("2");
		b.setAction(ACTION.SPEAK);
		assertEquals(a, b);
		assertNotEquals(a, cr(om("option", "B"), TYPE.OPTION));
		assertNotEquals(a, cr(om("option", "A"), TYPE.OPTION, TYPE.SHARE));
		// One option plus two fakes gives 3; a TEXT restriction with no option gives 0.
		a.setFakes(Arrays.asList("B", "C"));
		assertEquals(3, a.countOptionsAndFakes());
		assertEquals(0, cr(om(), TYPE.TEXT).countOptionsAndFakes());
	}

	@Test
	public void clientInfoEqualityIgnoresTimestampCluesAndOptionOrder() {
		// Two infos with the same task name, role and option set stay equal despite different
		// timestamps, an added clue and reversed option order; keepalive, role or a missing option
		// each breaks equality.
		ClientRestrictions x = cr(om("option", "A"), TYPE.OPTION), y = cr(om("text", "t"), TYPE.TEXT);
		ClientInfo c1 = new ClientInfo(), c2 = new ClientInfo();
		for (ClientInfo c : new ClientInfo[] { c1, c2 }) {
			c.setTaskName("t1");
			c.setRole("scout");
		}
		c1.setOptions(Arrays.asList(x, y));
		c2.setOptions(Arrays.asList(y, x));
		c1.setTimestamp(1);
		c2.setTimestamp(2);
		c2.getClues().add(new TaskClue("c"));
		assertEquals(c1, c2);
		c2.setKeepaliveRecommended(true);
		assertNotEquals(c1, c2);
		c2.setKeepaliveRecommended(false);
		c2.setRole("guard");
		assertNotEquals(c1, c2);
		c2.setRole("scout");
		c2.setOptions(Collections.singletonList(x));
		assertNotEquals(c1, c2);
	}

	@Test
	public void parsedClientInfoOffersItsAnswers() throws Exception {
		// The JSON includes unknownProp, which ClientInfo parsing accepts.
		String json = "{\"taskName\":\"t1\",\"unknownProp\":1,\"keepaliveRecommended\":true,"
				+ "\"message\":{\"message\":\"Hi\",\"type\":\"WARN\"},\"taskFields\":{\"a\":{\"b\":2}},"
				+ "\"options\":[{\"types\":[\"LOCATION\"],\"fields\":{\"lat\":42.0,\"lng\":-8.0,\"locationClearance\":0.5}},"
				+ "{\"id\":\"o\",\"action\":\"SPEAK\",\"types\":[\"SHARE\",\"OPTION\"],\"fields\":{\"option\":\"A\"}},"
				+ "{\"types\":[\"SHARE_PICTURE\",\"BEACON\"],\"fields\":{}}]}";
		ClientInfo ci = ObjectMap.createObjectMapper().readValue(json, ClientInfo.class);
		assertTrue(ci.isKeepaliveRecommended());
		assertTrue(ci.hasMessage());
		assertTrue(ci.hasNewInfo());
		assertEquals(2, ci.getTaskFields().getInt("a.b"));
		// The second option is the first whose types contain OPTION, even though SHARE comes first
		// in its list; the third matches SHARE_PICTURE and also carries BEACON.
		assertSame(ci.getOptions().get(1), ci.findFirstOptionType());
		assertSame(ci.getOptions().get(2), ci.findFirstSharepictureType());
		assertTrue(ci.hasBeaconsCR());
		assertTrue(ci.getOptions().get(0).check(om("lat", 42.001, "lng", -8.0)));

		// read() yields JSON that parses back to an equal ClientInfo and keeps the SPEAK action.
		ClientInfo back = ObjectMap.createObjectMapper().readValue(ci.read(), ClientInfo.class);
		assertEquals(ci, back);
		assertEquals(ACTION.SPEAK, back.getOptions().get(1).getAction());

		// A fresh ClientInfo reports nothing new until setChangedState(true).
		ClientInfo plain = new ClientInfo();
		assertFalse(plain.hasNewInfo() || plain.hasMessage() || plain.hasBeaconsCR());
		assertNull(plain.findFirstOptionType());
		plain.setChangedState(true);
		assertTrue(plain.hasNewInfo());
	}

	@Test
	public void diffTypeGroupsByTypeActionAndName() {
		// a and b differ only in best description and collapse into one entry, so six values give
		// 5; CUSTOM entries are told apart by name, so a CUSTOM with a null name is absent.
		DiffType a = new DiffType(TYPE.OPTION, ACTION.SPEAK, null), b = new DiffType(TYPE.OPTION, ACTION.SPEAK, null);
		a.setBestDescription("Speak");
		b.setBestDescription("Other");
		Set<DiffType> set = new HashSet<>(Arrays.asList(a, b,
				new DiffType(TYPE.OPTION, null, null),
				new DiffType(TYPE.OPTION, ACTION.CUSTOM, "Dance"),
				new DiffType(TYPE.OPTION, ACTION.CUSTOM, "Sing"),
				new DiffType(TYPE.TEXT, ACTION.SPEAK, null)));
		assertEquals(5, set.size());
		assertTrue(set.contains(new DiffType(TYPE.OPTION, ACTION.CUSTOM, "Dance")));
		assertFalse(set.contains(new DiffType(TYPE.OPTION, ACTION.CUSTOM, null)));
	}
}
