/*
 * Tests the client's API calls end to end against the Backend, started once for the class.
 * GraphAPI and TestOperations come from ConnectionRepository as the app builds them, while
 * DirectionsAPI is called on its own. Player tests sign a fresh, randomly named player up through
 * signup, which saves and sets the token so the returned operations act as that player. Ids such
 * as harbour-mystery and inn-ghosts are data the Backend provides. The longest test plays an
 * instance to its end, answering each task's first option through answer.
 */
package com.syvelio.ltpapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.location.Location;

import com.evlevio.widget.image.BitmapDownloader;
import com.fasterxml.jackson.databind.JsonNode;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ClientRestrictions;
import com.syvelio.ltpapi.model.FeedEntry;
import com.syvelio.ltpapi.model.ModifierInstance;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.Rating;
import com.syvelio.ltpapi.model.TransitionMessage;
import com.syvelio.ltpapi.model.responses.AdvInstanceDescriptor;
import com.syvelio.ltpapi.model.responses.AdventurePackage;
import com.syvelio.ltpapi.model.responses.AdviCustomer;
import com.syvelio.ltpapi.model.responses.SharedLink;
import com.syvelio.ltpapi.model.responses.UploadDetails;
import com.syvelio.ltpapi.model.responses.maps.MapsDirections;
import com.syvelio.ltpapi.model.responses.maps.Step;
import com.syvelio.ltpapi.operations.TestOperations;
import com.syvelio.web.client.exception.ModelException;
import com.syvelio.web.client.oauth2.OAuth2Token;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Backend;

/**
 * The client's API calls, through the GraphAPI and TestOperations the app builds
 * (ConnectionRepository), against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {

	/**
	 * The client name the token is saved under, the same one TestPlayers uses.
	 */
	private static final String CLIENT = "ltp-android-client";
	private final Context ctx = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startBackend() throws Exception {
		Backend.start();
	}

	/**
	 * A random 8-character suffix keeps player names apart across tests and runs, since a taken
	 * name is refused.
	 */
	private static String unique() {
		return "p" + UUID.randomUUID().toString().substring(0, 8);
	}

	/** Signs a new player up and keeps the token, as LoginSignupActivity does. */
	private TestOperations signup(String name) throws Exception {
		// The token is both saved for the client and set on this GraphAPI, so the returned
		// operations call as the new player.
		GraphAPI graph = ConnectionRepository.getInstance(ctx).getWebapi();
		OAuth2Token token = graph.postForSignup(name + "@ltp.test", name, "secret");
		ConnectionRepository.saveAccessToken(ctx, CLIENT, token.getAccess_token());
		graph.setToken(token.getAccess_token());
		return graph.getTestOps();
	}

	private static List<String> ids(List<AdviCustomer> customers) {
		List<String> ids = new ArrayList<>();
		for (AdviCustomer c : customers) {
			ids.add(c.getId());
		}
		return ids;
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void signupLoginAndProfileWithTheSavedToken() throws Exception {
		// a fresh install calls the backend with no token
		assertFalse(new ConnectionRepository(ctx).getWebapi().hasToken());
		// The ampersand tests that the name reaches the Backend and comes back unchanged.
		String name = unique() + "&Co";
		GraphAPI graph = ConnectionRepository.getInstance(ctx).getWebapi();
		assertTrue(graph.postForSignup(name + "@ltp.test", name, "secret").getAccess_token().length() > 0);
		assertEquals(name, graph.getSignupResponse().at("/data/fields/playername").asText());
		// A password grant with the same credentials yields the token that is saved.
		OAuth2Token token = graph.passwordAccessGrant(name + "@ltp.test", "secret");
		ConnectionRepository.saveAccessToken(ctx, CLIENT, token.getAccess_token());

		// a restarted app reads the token where it was saved
		JsonNode profile = new ConnectionRepository(ctx).getWebapi().getTestOps().getProfileInfo();
		assertEquals(name, profile.at("/data/fields/playername").asText());
		assertTrue(Long.valueOf(profile.at("/data/fields/since").asText()) > 0);
	}

	@Test
	public void signupRefusesATakenNameAndLoginAWrongPassword() throws Exception {
		String name = unique();
		GraphAPI graph = ConnectionRepository.getInstance(ctx).getWebapi();
		graph.postForSignup(name + "@ltp.test", name, "secret");
		try {
			// The same player name under another e-mail fails with model error code 1.
			graph.postForSignup("other-" + name + "@ltp.test", name, "secret");
			fail();
		} catch (ModelException e) {
			assertEquals(1, e.getCode());
		}
		try {
			graph.passwordAccessGrant(name + "@ltp.test", "wrong");
			fail();
		} catch (IOException e) {
			// A wrong password fails with a plain IOException, not a ModelException, so the two
			// cases differ by exception type.
			assertFalse(e instanceof ModelException);
		}
	}

	@Test
	public void customersListedNearestFirstAndSearchedByNameAndId() throws Exception {
		TestOperations ops = ConnectionRepository.getInstance(ctx).getWebapi().getTestOps();
		Location near = new Location("test");
		near.setLatitude(43.37);
		near.setLongitude(-8.396);
		// From a point by the inn, the inn is listed before the hotel.
		assertEquals(Arrays.asList("old-town-inn", "harbour-hotel"), ids(ops.getCustomers(50, 0, near, false).getData()));
		assertEquals(Arrays.asList("old-town-inn"), ids(ops.getCustomers(50, 1, null, false).getData()));
		// Name search matches regardless of case.
		assertEquals(Arrays.asList("harbour-hotel"), ids(ops.getCustomersNameLike(10, 0, "HARB", false).getData()));

		AdviCustomer inn = ops.getCustomersIdIs(10, 0, "old-town-inn", false).getData().get(0);
		assertEquals("Old Town Inn", inn.getString("metadata.advi_customer_name"));
		assertEquals("History", inn.getLifeStyles().get(0).getName());
		assertEquals(-8.396, inn.getLocation().getDouble("lng"), 1e-9);
		assertEquals("Ghosts of the Inn", inn.getStories().get(0).getTitle());
		assertEquals(1, BitmapDownloader.download(inn.getString("metadata.advi_customer_logo")).getWidth());
	}

	@Test
	public void memoAndUnmemoMakeTheMemories() throws Exception {
		TestOperations ops = signup(unique());
		ops.memoCustomer("harbour-hotel");
		ops.memoCustomer("old-town-inn");
		ops.unmemoCustomer("harbour-hotel");
		// Unmemoing the hotel leaves only the inn in the player's memories.
		assertEquals(Arrays.asList("old-town-inn"), ids(ops.getMyMemories(false).getData()));
	}

	@Test
	public void joinCreatesARoleOrTakesAnAvailableOne() throws Exception {
		String name = unique(), iid = "harbour-mystery", role = "Holmes-" + name;
		TestOperations ops = signup(name);
		AdvInstanceDescriptor adv = ops.showMeWhatsGoingOn().getData().get(0);
		assertEquals(iid, adv.getInstanceId());
		assertEquals("Harbour Hotel", adv.getCustomerName());
		// The first filled group role offers wits 3.
		assertEquals(3, ops.getFilledAvailableGrouproles(iid).getData().get(0).getFields().getInt("wits"));
		assertTrue(ops.getAvailableRoles(iid).getData().contains("Watson"));
		// checkRolename is true for a free name; a name differing only in case from the existing
		// Watson is refused.
		assertTrue(ops.checkRolename(iid, role).getData());
		assertFalse(ops.checkRolename(iid, "watson").getData());

		ObjectMap newRole = new ObjectMap();
		newRole.put("classes.Detective", true);
		newRole.put("fields.wits", 5);
		// Joining with true and role data makes a new role from the classes and fields given, so
		// it starts at the porter task with wits 5.
		ClientInfo info = ops.joinInstance(name, iid, role, newRole, true);
		assertEquals(role, info.getRole());
		assertEquals("porter", info.getTaskName());
		assertEquals(5, info.getRoleFields().getInt("wits"));
		// Once taken, the name fails the check and is no longer offered as available.
		assertFalse(ops.checkRolename(iid, role).getData());
		assertFalse(ops.getAvailableRoles(iid).getData().contains(role));

		String other = unique();
		// A second player joins with false and no role data and takes the existing Watson, which
		// then leaves the available list.
		assertEquals("Watson", signup(other).joinInstance(other, iid, "Watson", null, false).getRole());
		assertFalse(ops.getAvailableRoles(iid).getData().contains("Watson"));
	}

	/** The input Main sends for the option's answer type. */
	private static ObjectMap answer(ClientRestrictions option) {
		// Each answer names the option's action as solvedAction and adds the value its first type
		// expects, taken from the option's fields where they hold it.
		ObjectMap f = option.getFields(), in = new ObjectMap();
		in.put("solvedAction", option.getAction());
		switch (option.getTypes().get(0)) {
			case OPTION: in.put("option", f.getString("option")); break;
			// The text is sent upper-cased, so the Backend must accept it regardless of case for
			// the loop to move on.
			case TEXT: in.put("text", f.getString("text").toUpperCase()); break;
			case NUMBER: in.put("number", f.getDouble("number")); break;
			case DICE_ROLL: in.put("diceRoll", 4); break;
			case LOCATION: in.put("lat", f.getDouble("lat")); in.put("lng", f.getDouble("lng")); break;
			case FREENUMBER: in.put("freenumber", 12.0); break;
			case FREETEXT: in.put("freetext", "fog"); break;
			case SHARE_PICTURE: in.put("picture", "http://127.0.0.1/p.jpg"); in.put("share", "feed-1"); break;
			case RATE: in.put("ratingComment", "Great chase"); in.put("ratingValue", 1); break;
			case BEACON: in.put("beaconRegionRule", "ENTER"); in.put("beaconRegionId", f.getString("beaconRegionId")); break;
			case LIKERT: in.put("likertValue", 4.0f); break;
			// DATE and any other type send only solvedAction.
			default: break;
		}
		return in;
	}

	@Test
	public void userinputAnswersWithTheNextTaskOrNotModified() throws Exception {
		String name = unique(), iid = "inn-ghosts";
		TestOperations ops = signup(name);
		ObjectMap newRole = new ObjectMap();
		newRole.put("classes.Medium", true);
		newRole.put("fields.spirit", 3);
		ClientInfo info = ops.joinInstance(name, iid, "Ghost-" + name, newRole, true);
		// An empty input returns null: nothing changed for this timestamp.
		assertNull(ops.update(new ObjectMap(), iid, name, info.getTimestamp()));

		ObjectMap wrong = new ObjectMap();
		wrong.put("option", "Leave the hotel");
		// A wrong option is answered with a WARN message, the task unchanged and no change
		// flagged.
		ClientInfo warned = ops.update(wrong, iid, name, info.getTimestamp());
		assertEquals("porter", warned.getTaskName());
		assertEquals(TransitionMessage.TYPE.WARN, warned.getMessage().getType());
		assertFalse(warned.isChangedState());

		ObjectMap clue = new ObjectMap();
		// Setting the clue's path to true reveals it, adding its key to the role's fields.
		clue.put(info.getClues().get(0).getPath(), true);
		info = ops.update(clue, iid, name, info.getTimestamp());
		assertTrue(info.getRoleFields().containsKey("clues.porter-hint"));

		ModifierInstance lantern = info.getRoleBag().get("lantern");
		assertEquals(2, lantern.getCount());
		ObjectMap use = new ObjectMap();
		use.put("modifiers", Arrays.asList("lantern"));
		// Naming the lantern under modifiers uses one, taking its count from 2 to 1.
		info = ops.update(use, iid, name, info.getTimestamp());
		assertEquals(1, info.getRoleBag().get("lantern").getCount());

		List<ClientRestrictions.TYPE> types = new ArrayList<>();
		// Answers the first option of each task until a task offers none; every answer must flag a
		// change and move to a different task.
		while (!info.getOptions().isEmpty()) {
			ClientRestrictions option = info.getOptions().get(0);
			types.add(option.getTypes().get(0));
			ClientInfo next = ops.update(answer(option), iid, name, info.getTimestamp());
			assertTrue(next.isChangedState());
			assertNotEquals(info.getTaskName(), next.getTaskName());
			info = next;
		}
		// Twelve tasks are answered, one of each type listed below.
		assertEquals(12, types.size());
		assertTrue(types.containsAll(Arrays.asList(ClientRestrictions.TYPE.OPTION, ClientRestrictions.TYPE.TEXT,
				ClientRestrictions.TYPE.DICE_ROLL, ClientRestrictions.TYPE.LOCATION, ClientRestrictions.TYPE.NUMBER,
				ClientRestrictions.TYPE.DATE, ClientRestrictions.TYPE.FREENUMBER, ClientRestrictions.TYPE.FREETEXT,
				ClientRestrictions.TYPE.SHARE_PICTURE, ClientRestrictions.TYPE.RATE, ClientRestrictions.TYPE.BEACON,
				ClientRestrictions.TYPE.LIKERT)));
		// The final task leaves progress.value at 100.
		assertEquals(100, info.getRoleFields().getInt("progress.value"));

		List<Rating> ratings = ops.getRatings(iid, "review", 25, 0).getData();
		// The last rating listed is this player's, sent by the RATE answer.
		Rating mine = ratings.get(ratings.size() - 1);
		assertEquals(name, mine.getPlayerName());
		assertEquals("Great chase", mine.getComment());
		assertEquals(1, mine.getValue());

		List<String> feed = new ArrayList<>();
		// The feed as of now records the join and the solving of the porter task.
		for (FeedEntry e : ops.getFeedEntries(iid, System.currentTimeMillis(), 50, true).getData()) {
			feed.add(e.getWho() + " " + e.getWhat());
		}
		assertTrue(feed.contains(name + " joined as Ghost-" + name));
		assertTrue(feed.contains(name + " solved The porter"));
		// The first public interruption belongs to this player.
		assertEquals(name, ops.getInterruptionsPublicData(iid).getData().get(0).getString("playerName"));
	}

	@Test
	public void picturePreparedPostedAndServed() throws Exception {
		TestOperations ops = signup(unique());
		// Preparing reserves an upload for the instance with a title, text and coordinates;
		// posting then sends the bytes under the same id.
		UploadDetails prepared = ops.preparePicture("harbour-mystery", "View", "From the lamp", 43.38, -8.40);
		byte[] jpeg = { (byte) 0xff, (byte) 0xd8, '\r', '\n', '-', '-', 0, (byte) 0xff, (byte) 0xd9 };
		UploadDetails posted = ops.postPicture("harbour-mystery", prepared, jpeg);
		assertEquals(prepared.getId(), posted.getId());
		// Both the data link and the showcase link serve the posted bytes back unchanged.
		assertArrayEquals(jpeg, fetch(posted.getRes().getDataLink()));
		assertArrayEquals(jpeg, fetch(posted.getRes().getShowcaseLink()));
	}

	@Test
	public void shareDeviceRegistrationAndDownload() throws Exception {
		String name = unique();
		TestOperations ops = signup(name);
		// The share echoes back its network, the sharing player and the link.
		SharedLink link = ops.postFbShare("harbour-mystery", "http://share.example/view");
		assertEquals(SharedLink.NETWORK.FACEBOOK, link.getNetwork());
		assertEquals(name, link.getPlayer());
		assertEquals("http://share.example/view", link.getLink());
		assertEquals("reg-1", ops.registerDevice("reg-1").at("/data/regid").asText());

		AdventurePackage pkg = ops.downloadAdventure("harbour-mystery");
		assertEquals("harbour-mystery", pkg.getAdviId());
		// The downloaded package lists two steps and three image URLs.
		assertEquals("[Harbour Hotel, Lighthouse]", pkg.getAdventureSteps().toString());
		assertEquals(3, pkg.getImgURLs().size());
	}

	@Test
	public void directionsFollowTheRequestedOriginAndDestination() throws Exception {
		// DirectionsAPI is built directly rather than taken from ConnectionRepository; the mode
		// asks for walking directions.
		MapsDirections d = new DirectionsAPI().getDirections(38.5, -120.2, 40.7, -120.95, DirectionsAPI.MODE_WALKING);
		assertEquals("OK", d.getStatus());
		// Google's polyline encoding of the origin
		assertTrue(d.getEncodedOverviewPolyline().startsWith("_p~iF~ps|U"));
		List<Step> steps = d.getSteps();
		// There are three steps: the first starts at the origin's latitude and the last ends at
		// the destination's longitude.
		assertEquals(3, steps.size());
		assertEquals(38.5, steps.get(0).getStart_location().getLat(), 1e-9);
		assertEquals(-120.95, steps.get(2).getEnd_location().getLng(), 1e-9);
		assertTrue(steps.get(0).getDistance().getText().endsWith(" km"));

		Location here = new Location("test");
		here.setLatitude(40.7);
		here.setLongitude(-120.95);
		// Standing at the destination yields the instruction that ends the route.
		assertEquals("Continue north to your destination", d.getNearestInstructions(here, "").toString());
	}
}
