/*
 * Tests JoinAdvActivity as reached from the game screen's menu, page by page through its flipper:
 * the instance list, the open roles on page 1 and a new role on page 2. joinScreen joins
 * harbour-mystery, opens the game screen and the menu's Join again, and waits for the instance
 * list; pick, joinAsNew and joined build on it and end with the DAO's current instance once the
 * screen has finished with RESULT_OK. Failures are caused by writing "gone" into the screen's
 * static selection after a click, and one test holds the AsyncTask runs to order them around two
 * recreations.
 */
package com.syvelio.ltp;

import static com.syvelio.ltp.Screens.click;
import static com.syvelio.ltp.Screens.next;
import static com.syvelio.ltp.Screens.texts;
import static com.syvelio.ltp.Screens.type;
import static com.syvelio.ltp.Screens.waitFor;
import static com.syvelio.ltp.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelio.ltp.customviews.PropValueEditor;
import com.syvelio.ltp.customviews.SelectorPropValueEditor;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ObjectMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Joining from JoinAdvActivity, opened by the game screen's "Join again": an open instance, then
 * an open role or a new one (class, points to distribute, options), ending with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinAdvTest {

	@Before
	public void freshProcess() {
		// the screen keeps its last search's result for the process's life
		JoinAdvActivity.reset();
	}

	/** The join screen as the game screen's side menu opens it, with the open instances listed. */
	private static JoinAdvActivity joinScreen() throws Exception {
		// Opening the game screen from its menu needs a joined adventure first.
		TestPlayers.join("harbour-mystery");
		CardsMapMain game = Robolectric.buildActivity(CardsMapMain.class).setup().get();
		// Clears earlier starts so next finds the join screen.
		shadowOf(TestPlayers.app()).clearNextStartedActivities();
		click(game, game.getString(R.string.menu));
		click(game, game.getString(R.string.menu_join_again));
		JoinAdvActivity screen = next(JoinAdvActivity.class);
		// The instances load in the background, so their names are waited for.
		waitForText(screen, "Ghosts of the Inn");
		// The brackets make the check match one whole text rather than part of one.
		assertTrue(texts(screen).contains("[The Harbour Mystery]"));
		return screen;
	}

	/** Picks the instance and goes on to its open roles. */
	private static void pick(JoinAdvActivity screen, String instance) {
		click(screen, instance);
		click(screen, screen.getString(R.string.ok_continue));
		// Child 1 is the roles page; the hidden progress dialog shows their search has ended.
		waitFor("the roles", () -> screen.flipper.getDisplayedChild() == 1 && !screen.mProgress.isShowing());
	}

	/** Picks the instance and joins it under a new role of the class with the name. */
	private static void joinAsNew(JoinAdvActivity screen, String instance, String roleClass, String role) {
		pick(screen, instance);
		click(screen, screen.getString(R.string.create_role));
		// The classes load in the background after create_role.
		waitForText(screen, roleClass);
		click(screen, roleClass);
		type(screen, R.id.txtRoleName, role);
		click(screen, screen.getString(R.string.join));
	}

	private static View editor(JoinAdvActivity screen, int i) {
		// The property editors are the children of wrappProperties, in the order the class gives
		// them.
		return ((ViewGroup) screen.findViewById(R.id.wrappProperties)).getChildAt(i);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static AdvInstanceInfo joined(JoinAdvActivity screen) throws Exception {
		// Finishing marks the join as done; the result code then tells success from cancel.
		waitFor("the join", screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return TestPlayers.app().getDAO().getCurrentInstance();
	}

	@Test
	public void joinWithANewRole() throws Exception {
		JoinAdvActivity screen = joinScreen();
		pick(screen, "Ghosts of the Inn");
		click(screen, screen.getString(R.string.create_role));
		waitForText(screen, "Medium");
		click(screen, "Medium");
		// The Medium class leaves 2 points to distribute.
		assertTrue(texts(screen), texts(screen).contains("[" + screen.getString(R.string.distribute_points, 2) + "]"));

		View spirit = editor(screen, 0);
		assertTrue(spirit instanceof PropValueEditor);
		assertEquals("spirit", text(spirit, R.id.property));
		// From 4, minus gives 3 and plus gives 4 again, so the points left stay at 2.
		spirit.findViewById(R.id.prop_minus).performClick();
		assertEquals("3", text(spirit, R.id.value));
		spirit.findViewById(R.id.prop_plus).performClick();
		assertEquals("4", text(spirit, R.id.value));

		View option = editor(screen, 1);
		assertTrue(option instanceof SelectorPropValueEditor);
		((Spinner) option.findViewById(R.id.property)).setSelection(1);
		// The spinner's selection applies later, so it is waited for before plus is pressed.
		waitFor("the option", () -> ((Spinner) option.findViewById(R.id.property)).getSelectedItemPosition() == 1);
		option.findViewById(R.id.prop_plus).performClick();
		option.findViewById(R.id.prop_plus).performClick();
		assertEquals("1", text(option, R.id.value));
		// After the two presses no points are left to distribute.
		assertTrue(texts(screen).contains("[" + screen.getString(R.string.distribute_points, 0) + "]"));

		// A new name on each run keeps the join from meeting the taken-name error shown in the
		// last test.
		String role = "r" + System.nanoTime();
		type(screen, R.id.txtRoleName, role);
		click(screen, screen.getString(R.string.join));
		AdvInstanceInfo current = joined(screen);
		assertEquals("inn-ghosts", current.getInstanceId());
		assertEquals(role, current.getRoleName());
		ObjectMap fields = current.getLastClientInfo().getRoleFields();
		assertEquals(4, fields.getInt("spirit"));
		assertEquals(1, fields.getInt("courage"));
		assertFalse(fields.containsKey("luck"));
		// The chosen class is stored among the role's classes.
		assertTrue(fields.getObjectMap("classes").containsKey("Medium"));
	}

	@Test
	public void joinWithAnOpenRole() throws Exception {
		JoinAdvActivity screen = joinScreen();
		pick(screen, "Ghosts of the Inn");
		// Innkeeper is an open role, so it is joined without going to page 2.
		click(screen, "Innkeeper");
		click(screen, screen.getString(R.string.join));
		AdvInstanceInfo current = joined(screen);
		assertEquals("inn-ghosts", current.getInstanceId());
		assertEquals("Innkeeper", current.getRoleName());
	}

	/** The instance being played, joined again under another role, replaces the stored one. */
	@Test
	public void joiningThePlayedInstanceAgainKeepsTheNewRoleAndState() throws Exception {
		JoinAdvActivity screen = joinScreen();
		String role = "r" + System.nanoTime();
		// joinScreen already joined harbour-mystery, so this joins the instance being played
		// again.
		joinAsNew(screen, "The Harbour Mystery", "Detective", role);
		AdvInstanceInfo current = joined(screen);
		assertEquals("harbour-mystery", current.getInstanceId());
		assertEquals(role, current.getRoleName());
		// The last client info carries the new role as well, so the stored state was replaced and
		// not only the name.
		assertEquals(role, current.getLastClientInfo().getRole());
	}

	/** The roles of an instance gone from the server since it was listed: the error, no roles. */
	@Test
	public void aFailedRoleSearchShowsTheError() throws Exception {
		JoinAdvActivity screen = joinScreen();
		// Only the instance is clicked here, so its id can be changed before continue starts the
		// role search.
		click(screen, "Ghosts of the Inn");
		// The role search now asks for an instance the server does not know.
		JoinAdvActivity.mSelected.setInstanceId("gone");
		click(screen, screen.getString(R.string.ok_continue));
		waitForText(screen, screen.getString(R.string.error_unknown));
		// The screen still moves to the roles page and shows the error there.
		assertEquals(1, screen.flipper.getDisplayedChild());
	}

	/** The classes of an instance gone from the server since its roles were listed: the error, no classes. */
	@Test
	public void aFailedClassSearchShowsTheError() throws Exception {
		JoinAdvActivity screen = joinScreen();
		pick(screen, "Ghosts of the Inn");
		// The class search reads this field, so it asks for an instance the server does not know.
		JoinAdvActivity.selectedInstance = "gone";
		click(screen, screen.getString(R.string.create_role));
		waitForText(screen, screen.getString(R.string.error_unknown));
		// The error shows on the new role page, child 2.
		assertEquals(2, screen.flipper.getDisplayedChild());
	}

	/** Turned while the roles load, the new screen's list ending first: turned again, it shows the roles. */
	@Test
	public void aRoleSearchEndingAfterATurnShowsOnTheNextTurn() throws Exception {
		// Only a login is needed, since this test opens the join screen directly.
		TestPlayers.login();
		ActivityController<JoinAdvActivity> join = Robolectric.buildActivity(JoinAdvActivity.class).setup();
		waitForText(join.get(), "Ghosts of the Inn");
		click(join.get(), "Ghosts of the Inn");
		List<Runnable> held = new ArrayList<>();
		// AsyncTask runs are collected instead of executed, so the test sets their order.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		click(join.get(), join.get().getString(R.string.ok_continue));
		// The first run held is the role search started by continue on the first screen.
		Runnable roleSearch = held.remove(0);
		join.recreate();
		// The searches the recreated screen started run first, so its list ends before the old
		// role search.
		for (Runnable task : held) {
			task.run();
		}
		ShadowLooper.idleMainLooper();
		// The old role search ends last, after the turn.
		roleSearch.run();
		ShadowLooper.idleMainLooper();
		join.recreate();
		// After the second turn the screen is on the roles page.
		assertEquals(1, join.get().flipper.getDisplayedChild());
	}

	@Test
	public void aTakenRoleNameShowsItsErrorAndBackCancels() throws Exception {
		JoinAdvActivity screen = joinScreen();
		// A fixed name that the backend already holds for this instance, so the join is refused.
		joinAsNew(screen, "The Harbour Mystery", "Detective", "watson");
		waitForText(screen, screen.getString(R.string.msg_rolename_already_defined));
		// A refused join keeps the screen open.
		assertFalse(screen.isFinishing());

		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		// Back after the error ends the screen with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}
}
