/*
 * Checks ShouldUpdate.shouldUpdate against an AdvInstanceInfo whose last ClientInfo holds one
 * option restriction. aci backdates that instance and sets whether keepalive is recommended; input
 * builds a one-entry answer map. The tests cover the timing of recommended and unrecommended
 * refreshes, and show that a player's advance, whether flagged, a clue, or an answer passing the
 * stored restriction, goes even with no delay.
 */
package com.syvelio.ltpapi.model;

import static com.syvelio.ltpapi.model.ShouldUpdate.YOU_SHOULD_GO;
import static com.syvelio.ltpapi.model.ShouldUpdate.YOU_SHOULD_STAY;
import static com.syvelio.ltpapi.model.ShouldUpdate.shouldUpdate;
import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

/** When the client asks the server again: recommendations, then MaxConnections, then the player's advance. */
public class ShouldUpdateTest {

	/** An instance last refreshed ageMs ago, whose task accepts the option "A". */
	static AdvInstanceInfo aci(boolean keepalive, long ageMs) {
		// This restriction is what lets an answer of "A" count as progress.
		ClientRestrictions option = new ClientRestrictions();
		option.addOptionRestriction("A");
		ClientInfo last = new ClientInfo();
		last.setKeepaliveRecommended(keepalive);
		last.setOptions(Collections.singletonList(option));
		AdvInstanceInfo aci = new AdvInstanceInfo();
		aci.setLastClientInfo(last);
		// Backdating the timestamp hits the timing windows without waiting.
		aci.setTimestamp(System.currentTimeMillis() - ageMs);
		return aci;
	}

	static ObjectMap input(String key, Object value) {
		ObjectMap m = new ObjectMap();
		m.put(key, value);
		return m;
	}

	@Test
	public void recommendationsGoUnlessTheLastCallIsTooRecent() {
		ObjectMap none = new ObjectMap();
		// With keepalive recommended, 10 s old goes and 1 s stays; without it, 2 hours goes and 10
		// minutes stays.
		assertEquals(YOU_SHOULD_GO, shouldUpdate(aci(true, 10000), none, false));
		assertEquals(YOU_SHOULD_STAY, shouldUpdate(aci(true, 1000), none, false));
		assertEquals(YOU_SHOULD_GO, shouldUpdate(aci(false, 2 * 3600000L), none, false));
		assertEquals(YOU_SHOULD_STAY, shouldUpdate(aci(false, 600000), none, false));
		// An instance with no last ClientInfo gets GO from KeepAliveChecker.
		assertEquals(YOU_SHOULD_GO, new KeepAliveChecker().vote(new AdvInstanceInfo(), none, false));
	}

	@Test
	public void playerAdvanceGoesEvenRightAfterTheLastCall() {
		// A true third argument, any clue, or a passing answer goes at age 0; the failing answer
		// "B" stays.
		assertEquals(YOU_SHOULD_GO, shouldUpdate(aci(false, 0), new ObjectMap(), true));
		assertEquals(YOU_SHOULD_GO, shouldUpdate(aci(false, 0), input("clues", "c1"), false));
		assertEquals(YOU_SHOULD_GO, shouldUpdate(aci(false, 0), input("option", "A"), false));
		assertEquals(YOU_SHOULD_STAY, shouldUpdate(aci(false, 0), input("option", "B"), false));
	}
}
