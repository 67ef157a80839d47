/*
 * Drives the customer screen and the adventure screen through Robolectric against the test
 * backend, starting each from the search list as a user would. Each test logs in a fresh player,
 * then opens screens through customer and harbourMystery, which tap a row and pick up the activity
 * that tap started. Memos, downloads, joins and shares are checked in both the local DAO and,
 * where a helper exists, the backend. Asynchronous results are awaited with waitFor or waitForText
 * rather than by idling loopers.
 */
package com.syvelio.ltp;

import static com.syvelio.ltp.Screens.click;
import static com.syvelio.ltp.Screens.next;
import static com.syvelio.ltp.Screens.tapRow;
import static com.syvelio.ltp.Screens.texts;
import static com.syvelio.ltp.Screens.waitFor;
import static com.syvelio.ltp.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.syvelio.ltp.adhoc.BaseAdhoc;
import com.syvelio.ltp.adhoc.BaseItemDetails;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.responses.AdviCustomer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The customer screen (BaseAdhoc) and the adventure screen (BaseItemDetails), reached as a user
 * reaches them: a customer tapped in the search, then one of its adventures.
 */
@RunWith(RobolectricTestRunner.class)
public class AdhocScreensTest {

	/**
	 * Opens the search list with the given id as its search extra, taps the first customer row and
	 * returns the BaseAdhoc activity that the tap started.
	 */
	private static BaseAdhoc customer(String id) {
		MemoriesSearchList search = Robolectric.buildActivity(MemoriesSearchList.class,
				new Intent(TestPlayers.app(), MemoriesSearchList.class).putExtra(MemoriesSearchList.EXTRA_SEARCH_ID, id))
				.setup().get();
		tapRow(search, R.id.customersList, 0);
		return next(BaseAdhoc.class);
	}

	/**
	 * Relies on the harbour-hotel customer listing an adventure titled "The Harbour Mystery", and
	 * returns the details screen that tapping it started.
	 */
	private static BaseItemDetails harbourMystery() {
		BaseAdhoc customer = customer("harbour-hotel");
		click(customer, "The Harbour Mystery");
		return next(BaseItemDetails.class);
	}

	/**
	 * Reads the player's memos from the backend, rather than the local DAO, and keeps only their
	 * ids in the order the server returns them.
	 */
	private static List<String> backendMemos() throws Exception {
		List<String> ids = new java.util.ArrayList<>();
		for (AdviCustomer c : TestPlayers.app().getGraph().getTestOps().getMyMemories(false).getData()) {
			ids.add(c.getId());
		}
		return ids;
	}

	/**
	 * Checks that the shown texts match the customer's data and that the call and web buttons
	 * start dial and view intents with its phone number and site.
	 */
	@Test
	public void customerShowsItsDetailsAndCallsOrVisits() throws Exception {
		TestPlayers.loginNew();
		BaseAdhoc screen = customer("harbour-hotel");
		String texts = texts(screen);
		for (String text : new String[] { "Harbour Hotel", "Rooms over the old harbour.", "Seaside", "1 Quay Street",
				"The Harbour Mystery" }) {
			// The brackets make each expected text match a whole view's text, not a fragment of a
			// longer one.
			assertTrue(text + " in " + texts, texts.contains("[" + text + "]"));
		}
		screen.findViewById(R.id.btt_call).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+00 000 000 001", call.getDataString());
		screen.findViewById(R.id.btt_web).performClick();
		assertEquals("http://harbour-hotel.example", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void memoAndUnmemoTheCustomer() throws Exception {
		TestPlayers.loginNew();
		BaseAdhoc screen = customer("harbour-hotel");
		click(screen, screen.getString(R.string.memo));
		waitForText(screen, screen.getString(R.string.memo_ok));
		// The memo button is re-enabled only after the request ends, so the local and backend
		// checks below wait for it.
		waitFor("the memo", () -> screen.findViewById(R.id.memo).isEnabled());
		assertEquals("harbour-hotel", TestPlayers.app().getDAO().getMemories().get(0).getId());
		// The memo must also reach the server, not just the local store.
		assertEquals(List.of("harbour-hotel"), backendMemos());

		// A second click on the same button removes the memo and shows a different confirmation.
		click(screen, screen.getString(R.string.memo));
		waitForText(screen, screen.getString(R.string.memo_ok_remove));
		waitFor("the unmemo", () -> screen.findViewById(R.id.memo).isEnabled());
		assertTrue(TestPlayers.app().getDAO().getMemories().isEmpty());
		assertTrue(backendMemos().isEmpty());
	}

	@Test
	public void aMemoTheServerRefusesIsNotKept() throws Exception {
		TestPlayers.loginNew();
		BaseAdhoc screen = customer("harbour-hotel");
		// a token the server no longer knows
		TestPlayers.app().getGraph().setToken("expired");
		// The server rejects the memo because of the token set just above. The screen shows the
		// generic error, and nothing may be stored locally.
		click(screen, screen.getString(R.string.memo));
		waitForText(screen, screen.getString(R.string.error_unknown));
		assertTrue(TestPlayers.app().getDAO().getMemories().isEmpty());
	}

	@Test
	public void adventureShowsDetailsDownloadsSharesAndMaps() throws Exception {
		TestPlayers.loginNew();
		BaseItemDetails screen = harbourMystery();
		String texts = texts(screen);
		for (String text : new String[] { "The Harbour Mystery", "Harbour Hotel", "Mystery, Walk", "The quay", "The lighthouse",
				"The lighthouse key is gone and the fog is coming." }) {
			assertTrue(text + " in " + texts, texts.contains("[" + text + "]"));
		}

		click(screen, screen.getString(R.string.download));
		waitForText(screen, screen.getString(R.string.msg_downloaded));
		// The download is recorded in the DAO under the adventure's id.
		assertTrue(TestPlayers.app().getDAO().checkDownloaded("harbour-mystery"));

		click(screen, screen.getString(R.string.share));
		waitForText(screen, screen.getString(R.string.fb_post_plan_ok));

		click(screen, screen.getString(R.string.map));
		SimpleMapActivity map = next(SimpleMapActivity.class);
		assertTrue(texts(map).contains("[The Harbour Mystery]"));
		// The map shows two markers, and the second sits at the lighthouse latitude used by the
		// background tests.
		assertEquals(2, map.mMap.markers.size());
		assertEquals(43.3859, map.mMap.markers.get(1).getPosition().latitude, 1e-9);

		// downloaded, the start asks how to play; the normal mode joins
		click(screen, screen.getString(R.string.customer_start_adv));
		// ProgressDialog is itself an AlertDialog, so it is excluded to make sure the dialog
		// pressed next is the mode choice and not a loading spinner.
		waitFor("the mode", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The details screen finishes once the join succeeds, so isFinishing marks the end of the
		// request.
		waitFor("the join", screen::isFinishing);
		assertEquals("harbour-mystery", TestPlayers.app().getDAO().getCurrentInstance().getInstanceId());
	}

	@Test
	public void startAdventureJoinsAndOpensTheGame() throws Exception {
		String player = TestPlayers.loginNew();
		BaseItemDetails screen = harbourMystery();
		click(screen, screen.getString(R.string.customer_start_adv));
		waitFor("the join", screen::isFinishing);
		// A successful start returns RESULT_OK and opens the game's main class.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(DispatcherActivity.MAIN_CLASS.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		AdvInstanceInfo current = TestPlayers.app().getDAO().getCurrentInstance();
		assertEquals("harbour-mystery", current.getInstanceId());
		// The role created on joining takes the player's name.
		assertEquals(player, current.getRoleName());

		// the role named after the player is now taken
		screen = harbourMystery();
		// Joining a second time with the same player asks for the same role name, so the server
		// refuses it and the screen stays open.
		click(screen, screen.getString(R.string.customer_start_adv));
		waitForText(screen, screen.getString(R.string.msg_rolename_already_defined));
		assertFalse(screen.isFinishing());
	}
}
