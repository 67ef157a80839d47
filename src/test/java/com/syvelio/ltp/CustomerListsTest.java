/*
 * Drives the customer list screens under Robolectric for a player who has just logged in. It
 * covers the memo list reached through DispatcherActivity, the search list (by typed text or by an
 * id extra) and the nearby list, along with the endless-scroll listener and the about screen.
 * freshProcess clears the static caches these lists share, so rows loaded in one test never appear
 * in the next. The row helpers read the customersList adapter directly, and the Screens helpers
 * poll until a load shows or hand back the next activity that was started.
 */
package com.syvelio.ltp;

import static com.syvelio.ltp.Screens.click;
import static com.syvelio.ltp.Screens.next;
import static com.syvelio.ltp.Screens.tapRow;
import static com.syvelio.ltp.Screens.texts;
import static com.syvelio.ltp.Screens.type;
import static com.syvelio.ltp.Screens.waitFor;
import static com.syvelio.ltp.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.syvelio.ltp.adapters.EndlessScrollListener;
import com.syvelio.ltp.adhoc.BaseAdhoc;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.responses.AdviCustomer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lists a logged-in player meets: his memoed customers (MemoriesMainList, as the Dispatcher
 * starts it), the search by name or id, and the customers near him.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerListsTest {

	@Before
	public void freshProcess() {
		// the lists keep what they loaded for the process's life
		MemoriesMainList.memories.clear();
		// Nulling prevLoaded forces the search and nearby screens to load again rather than show
		// rows kept from an earlier test.
		MemoriesSearchList.prevLoaded = null;
		CustomersMainList.prevLoaded = null;
	}

	/** The list as the Dispatcher starts it for the logged-in player. */
	private static MemoriesMainList memories() {
		// setup runs create, start and resume; next then returns the MemoriesMainList the
		// Dispatcher went on to start, so the list gets the intent the Dispatcher builds rather
		// than one made here.
		Robolectric.buildActivity(DispatcherActivity.class).setup();
		return next(MemoriesMainList.class);
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.customersList);
	}

	/**
	 * Counts adapter items rather than child views, so it works before the ListView has been laid
	 * out.
	 */
	private static int rows(Activity screen) {
		return list(screen).getAdapter().getCount();
	}

	/**
	 * The cast holds only while the adapter's items are AdviCustomer; i must be below
	 * rows(screen).
	 */
	private static AdviCustomer row(Activity screen, int i) {
		return (AdviCustomer) list(screen).getAdapter().getItem(i);
	}

	@Test
	public void memoriesListsThePlayersMemosAndOpensTheCustomer() throws Exception {
		TestPlayers.loginNew();
		// The memo is stored on the backend before the list opens, so the list's first load
		// already includes it.
		TestPlayers.app().getGraph().getTestOps().memoCustomer("old-town-inn");
		MemoriesMainList screen = memories();
		waitForText(screen, "Old Town Inn");
		// The name can show before loading is over, so the row count is read only once mLoading is
		// false.
		waitFor("the backend's memos", () -> !screen.mLoading);
		assertEquals(1, rows(screen));
		// The memo the list loaded has also been stored in the DAO's memories.
		assertEquals("old-town-inn", TestPlayers.app().getDAO().getMemories().get(0).getId());
		assertTrue(MemoriesMainList.isMemo(row(screen, 0)));

		tapRow(screen, R.id.customersList, 0);
		ShadowActivity.IntentForResult customer = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(BaseAdhoc.class.getName(), customer.intent.getComponent().getClassName());
		// Tapping a row starts BaseAdhoc for a result under the join request code, so the list
		// learns how the customer screen ended.
		assertEquals(DispatcherActivity.REQUESTCODE_JOIN_ADVENTURE, customer.requestCode);
		// A cancelled customer screen leaves the list open; only RESULT_OK finishes it, and it
		// passes RESULT_OK back to its caller.
		shadowOf(screen).receiveResult(customer.intent, Activity.RESULT_CANCELED, null);
		assertTrue(!screen.isFinishing());
		shadowOf(screen).receiveResult(customer.intent, Activity.RESULT_OK, null);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void withoutMemosTheListSaysSoAndBackCancels() throws Exception {
		TestPlayers.loginNew();
		MemoriesMainList screen = memories();
		waitForText(screen, screen.getString(R.string.no_memories));
		assertEquals(0, rows(screen));
		// Back finishes the empty list with RESULT_CANCELED.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void searchByNameOpensTheCustomer() throws Exception {
		TestPlayers.loginNew();
		MemoriesMainList memories = memories();
		click(memories, memories.getString(R.string.search));
		MemoriesSearchList screen = next(MemoriesSearchList.class);
		// The text "inn" matches Old Town Inn, and the count of 1 checks that it matches nothing
		// else.
		type(screen, R.id.sTextInput, "inn");
		click(screen, screen.getString(R.string.search));
		waitForText(screen, "Old Town Inn");
		assertEquals(1, rows(screen));

		tapRow(screen, R.id.customersList, 0);
		next(BaseAdhoc.class);
	}

	@Test
	public void searchByIdFromItsExtra() throws Exception {
		TestPlayers.loginNew();
		// EXTRA_SEARCH_ID makes the list search by that id as it starts, with no typing or click.
		MemoriesSearchList screen = Robolectric.buildActivity(MemoriesSearchList.class,
				new Intent(TestPlayers.app(), MemoriesSearchList.class).putExtra(MemoriesSearchList.EXTRA_SEARCH_ID, "harbour-hotel"))
				.setup().get();
		waitForText(screen, "Harbour Hotel");
		assertEquals(1, rows(screen));
	}

	@Test
	public void aSearchWithoutMatchesOrInputSaysNothingFound() throws Exception {
		TestPlayers.loginNew();
		MemoriesSearchList screen = Robolectric.buildActivity(MemoriesSearchList.class).setup().get();
		type(screen, R.id.sTextInput, "no such place");
		click(screen, screen.getString(R.string.search));
		waitForText(screen, screen.getString(R.string.no_results));
		assertEquals(0, rows(screen));

		// A fresh screen with the input left empty: an empty search also ends in the no-results
		// text and no rows.
		screen = Robolectric.buildActivity(MemoriesSearchList.class).setup().get();
		click(screen, screen.getString(R.string.search));
		waitForText(screen, screen.getString(R.string.no_results));
	}

	@Test
	public void customersNearYouNearestFirstWithSideMenu() throws Exception {
		TestPlayers.loginNew();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(43.371);
		here.setLongitude(-8.397);
		// The stored location the nearby list reads from the DAO; of the two rows on the first
		// page, Old Town Inn is expected first.
		TestPlayers.app().getDAO().setLocation(here, System.currentTimeMillis());
		MemoriesMainList memories = memories();
		click(memories, memories.getString(R.string.near_you));
		CustomersMainList screen = next(CustomersMainList.class);
		waitFor("a page", () -> rows(screen) == 2);
		assertEquals("old-town-inn", row(screen, 0).getId());

		// The side menu's about item opens AboutActivity, and the list stays able to start the
		// share intent afterwards.
		click(screen, screen.getString(R.string.menu));
		click(screen, screen.getString(R.string.menu_about));
		next(AboutActivity.class);
		click(screen, screen.getString(R.string.share));
		assertEquals(Intent.ACTION_SEND, shadowOf(screen).getNextStartedActivity().getAction());
	}

	/** Turned while its first page loads, the list shows the page on the turned screen. */
	@Test
	public void customersNearYouTurnedWhileLoadingShowTheirPage() throws Exception {
		TestPlayers.loginNew();
		ActivityController<CustomersMainList> list;
		// the page's load waits for the stored location, held here until the screen has turned
		synchronized (TestPlayers.app().getDAO()) {
			// recreate destroys the screen and builds a new one while the lock is held, so the
			// load begun by the first instance can only finish after the turn; its page must still
			// reach the new instance's adapter.
			list = Robolectric.buildActivity(CustomersMainList.class).setup();
			list.recreate();
		}
		CustomersMainList screen = list.get();
		waitFor("a page", () -> rows(screen) == 2);
	}

	@Test
	public void endlessScrollAsksOnceNearTheEndForTheNextPage() {
		List<String> asked = new ArrayList<>();
		EndlessScrollListener listener = new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				asked.add(page + "/" + totalItemsCount);
			}
		};
		// onScroll takes first visible, visible count and total. (0,0,0) is an empty list and asks
		// for nothing. (0,10,50) records 50 items without asking. At 36 the view nears the end and
		// page 2 is asked for 50 items. At 38 the listener is still waiting and asks nothing. The
		// total rising to 100 ends that wait, and at 86 page 3 is asked. The total falling back to
		// 0 resets the listener, so 10 items seen to their end ask for page 2 again.
		listener.onScroll(null, 0, 0, 0);
		listener.onScroll(null, 0, 10, 50);
		listener.onScroll(null, 36, 10, 50);
		listener.onScroll(null, 38, 10, 50);
		listener.onScroll(null, 40, 10, 100);
		listener.onScroll(null, 86, 10, 100);
		listener.onScroll(null, 0, 0, 0);
		listener.onScroll(null, 0, 10, 10);
		assertEquals(Arrays.asList("2/50", "3/100", "2/10"), asked);
	}

	@Test
	public void aboutShowsItsTextsAndOpensTheWeb() throws Exception {
		TestPlayers.loginNew();
		MemoriesMainList memories = memories();
		click(memories, memories.getString(R.string.menu));
		click(memories, memories.getString(R.string.menu_about));
		AboutActivity screen = next(AboutActivity.class);
		// texts gives each shown text in brackets, so the bracketed app name matches a whole text
		// and not part of one.
		assertTrue(texts(screen).contains("[" + screen.getString(R.string.app_name) + "]"));
		// no licence text here (no Play services): its title and text hide
		waitFor("the licence text", () -> !texts(screen).contains("[loading...]"));
		assertFalse(texts(screen).contains("[" + screen.getString(R.string.menu_about) + "]"));
		// The web button starts an ACTION_VIEW intent carrying the web address as its data.
		click(screen, screen.getString(R.string.visit_hotel_web));
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.appstudio.example", web.getDataString());
	}
}
