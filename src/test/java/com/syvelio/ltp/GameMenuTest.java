/*
 * Before each test the game screen opens on harbour-mystery's porter task through GameRun, the
 * help started on first start is checked, and the side menu is opened. Each test then uses one
 * menu entry, and the screen is torn down after it. Refresh is checked against an answer given
 * straight to the backend, Restart against gathered input and the first action view, and About,
 * Share, Join again and back against the menu.
 */
package com.syvelio.ltp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.ObjectMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The side menu of the game screen, opened with its button on harbour-mystery's first task.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

	/**
	 * Built before each test and destroyed after it, so no test sees another's screen.
	 */
	private ActivityController<CardsMapMain> game;
	private CardsMapMain main;

	@Before
	public void openMenu() throws Exception {
		game = GameRun.openAt("porter");
		main = game.get();
		// the help the screen opens on its first start
		assertEquals(RoboHelpActivity.class.getName(), shadowOf(TestPlayers.app()).getNextStartedActivity().getComponent().getClassName());
		// Every test starts from the open menu.
		Screens.click(main, "Menu");
		assertTrue(main.mResideMenu.isOpened());
	}

	@After
	public void close() {
		game.pause().stop().destroy();
	}

	@Test
	public void refreshBringsWhatChangedMeanwhile() throws Exception {
		// the porter answered from elsewhere: the backend has moved on, the app does not know yet
		ObjectMap answer = new ObjectMap();
		answer.put("option", "Ask about the key");
		// The answer goes to the backend directly, so the app learns the new task only through
		// Refresh.
		TestPlayers.app().getGraph().getTestOps().update(answer, GameRun.INSTANCE, TestPlayers.PLAYER, 0);
		Screens.click(main, "Refresh");
		// Refresh works through a started service; until that service has run, task() would still
		// read porter.
		GameRun.runServices();
		assertEquals("password", GameRun.task());
	}

	@Test
	public void restartDropsTheGatheredInputAndRedrawsTheTask() throws Exception {
		// Kept so it can be compared with the view shown after Restart.
		View action = ((ViewGroup) main.findViewById(R.id.actionspane_header)).getChildAt(0);
		Main.plusUserinput.put("option", "Wait in the lobby");
		Screens.click(main, "Restart");
		assertTrue(Main.plusUserinput.isEmpty());
		// A different view object shows the task was drawn again rather than kept.
		assertNotSame(action, ((ViewGroup) main.findViewById(R.id.actionspane_header)).getChildAt(0));
	}

	@Test
	public void helpShareTheAppAndJoinAgainAreThereAndBackClosesTheMenu() throws Exception {
		Screens.click(main, "About");
		assertEquals(RoboHelpActivity.class.getName(), shadowOf(TestPlayers.app()).getNextStartedActivity().getComponent().getClassName());
		Screens.click(main, "Share");
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Share", share.getStringExtra(Intent.EXTRA_TEXT));
		// Join again is only looked for here; JoinAdvTest drives the screen it opens.
		assertNotNull(Screens.withText(main.mResideMenu, "Join again"));

		// With the menu open, back closes the menu.
		main.onBackPressed();
		assertFalse(main.mResideMenu.isOpened());
	}
}
