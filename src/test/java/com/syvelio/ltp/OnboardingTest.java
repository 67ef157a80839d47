/*
 * Robolectric tests of how a player gets into the app. DispatcherActivity starts
 * LoginSignupActivity while nobody is logged in, MemoriesMainList for a result once logged in, or
 * CardsMapMain when a current adventure is stored. LoginSignupActivity signs up, logs in or takes
 * a device account, then hands back to a new DispatcherActivity. launch builds the Dispatcher from
 * a launcher intent, loginScreen follows it to the wanted form, and assertBackAtDispatcherLoggedIn
 * waits out the background call and checks the stored login. TestPlayers supplies the seeded
 * player and its token.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvelio.ltp.hotels.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The way in: the Dispatcher's routes and results, and signing up, logging in or picking an
 * account on LoginSignupActivity, each ending logged in back at the Dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

	/**
	 * Static fields outlive a single test, so both are reset here; otherwise a later test would
	 * start with an earlier test's accounts list and dialog flag.
	 */
	@Before
	public void freshProcess() {
		// the screen keeps the accounts it read for the process's life
		LoginSignupActivity.mAccountWrappers = null;
		LoginSignupActivity.dialogDismissed = false;
	}

	/**
	 * setup() runs create, start and resume, so the Dispatcher has already chosen and started its
	 * next activity when this returns.
	 */
	private static DispatcherActivity launch() {
		return Robolectric.buildActivity(DispatcherActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	/** The login screen past its splash, showing the sign-up form or, with login, the login form. */
	private static LoginSignupActivity loginScreen(boolean login) {
		DispatcherActivity dispatcher = launch();
		// Without a login the Dispatcher hands off to the login screen and finishes at once.
		assertTrue(dispatcher.isFinishing());
		// next takes the intent the Dispatcher queued with the application and builds that
		// activity, failing if it is of another type.
		LoginSignupActivity screen = next(LoginSignupActivity.class);
		// the splash and the form shown last are kept for the process's life
		if (screen.findViewById(R.id.wrapSplash).getVisibility() == View.VISIBLE) {
			click(screen, screen.getString(R.string.ok_continue));
		}
		// If the switch button for the wanted form is visible, it is clicked; a hidden one is
		// taken to mean the wanted form already shows.
		View other = screen.findViewById(login ? R.id.bttShowLogin : R.id.bttShowSignup);
		if (other.getVisibility() == View.VISIBLE) {
			other.performClick();
		}
		return screen;
	}

	/** Waits until the screen has gone back to the Dispatcher, which now shows the list. */
	private static void assertBackAtDispatcherLoggedIn(Activity screen, String player) throws Exception {
		// Login and sign-up answer through background work, so this polls, idling the main looper,
		// until the screen finishes or 15 s pass.
		waitFor("back at the Dispatcher", screen::isFinishing);
		DispatcherActivity dispatcher = next(DispatcherActivity.class);
		assertTrue(TestPlayers.app().isUserAuthenticated());
		assertEquals(player, TestPlayers.app().getDAO().getPlayer());
		// A logged-in Dispatcher opens the list for a result rather than going straight to the
		// main screen.
		ShadowActivity.IntentForResult list = shadowOf(dispatcher).getNextStartedActivityForResult();
		assertEquals(MemoriesMainList.class.getName(), list.intent.getComponent().getClassName());
	}

	@Test
	public void dispatcherRoutesByLoginAndCurrentAdventure() throws Exception {
		// First launch with nobody logged in: the route is the login screen.
		DispatcherActivity dispatcher = launch();
		assertEquals(LoginSignupActivity.class.getName(),
				shadowOf(dispatcher).getNextStartedActivity().getComponent().getClassName());

		// Stores a token and the seeded player, as a successful login would.
		TestPlayers.login();
		dispatcher = launch();
		ShadowActivity.IntentForResult list = shadowOf(dispatcher).getNextStartedActivityForResult();
		assertEquals(MemoriesMainList.class.getName(), list.intent.getComponent().getClassName());
		assertEquals(DispatcherActivity.REQUESTCODE_JOIN_ADVENTURE, list.requestCode);
		assertTrue(DispatcherActivity.startedWithList());
		assertFalse(dispatcher.isFinishing());
		// Answering the list with RESULT_OK sends the Dispatcher on to MAIN_CLASS, after which it
		// finishes.
		shadowOf(dispatcher).receiveResult(list.intent, Activity.RESULT_OK, null);
		assertEquals(DispatcherActivity.MAIN_CLASS.getName(),
				shadowOf(dispatcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dispatcher.isFinishing());

		dispatcher = launch();
		list = shadowOf(dispatcher).getNextStartedActivityForResult();
		shadowOf(dispatcher).receiveResult(list.intent, Activity.RESULT_CANCELED, null);
		assertTrue(dispatcher.isFinishing());

		// With a current adventure stored, the list is skipped and the cards map opens directly.
		TestPlayers.join("inn-ghosts");
		dispatcher = launch();
		assertEquals(CardsMapMain.class.getName(), shadowOf(dispatcher).getNextStartedActivity().getComponent().getClassName());
		assertFalse(DispatcherActivity.startedWithList());
	}

	@Test
	public void signUp() throws Exception {
		LoginSignupActivity screen = loginScreen(false);
		// A name taken from the clock keeps repeated runs clear of the taken-name error that
		// another test expects.
		String name = "n" + System.nanoTime();
		type(screen, R.id.txtSignupName, name + "@ltp.test");
		type(screen, R.id.txtPlayername, name);
		type(screen, R.id.txtSignupPassword, "secret");
		click(screen, screen.getString(R.string.sign_up));
		assertBackAtDispatcherLoggedIn(screen, name);
		// Sign-up also saves a device account of the app's type, named by the e-mail.
		Account[] accounts = AccountManager.get(screen).getAccountsByType("com.syvelio.ltp.account.type");
		assertEquals(name + "@ltp.test", accounts[0].name);
	}

	@Test
	public void logIn() throws Exception {
		LoginSignupActivity screen = loginScreen(true);
		type(screen, R.id.txtLoginName, TestPlayers.EMAIL);
		type(screen, R.id.txtLoginPassword, TestPlayers.PASSWORD);
		click(screen, screen.getString(R.string.sign_in));
		assertBackAtDispatcherLoggedIn(screen, TestPlayers.PLAYER);
	}

	/** The seeded player's account on the device, as a login saves it: player name and token. */
	private static Account deviceAccount() throws Exception {
		// Fetches a real token from the backend, so the account's saved token is one it accepts.
		String token = TestPlayers.app().getGraph().passwordAccessGrant(TestPlayers.EMAIL, TestPlayers.PASSWORD).getAccess_token();
		AccountManager am = AccountManager.get(TestPlayers.app());
		Account account = new Account(TestPlayers.EMAIL, "com.syvelio.ltp.account.type");
		// The password, player name and token go under the keys a login saves, so the screen can
		// log in from this account without a form.
		am.addAccountExplicitly(account, TestPlayers.PASSWORD, null);
		am.setUserData(account, "com.syvelio.ltp.auth.constantsplayername.data", TestPlayers.PLAYER);
		am.setAuthToken(account, "com.syvelio.ltp.auth.constantsbase.token", token);
		return account;
	}

	@Test
	public void pickAnAccountOnTheDevice() throws Exception {
		deviceAccount();

		DispatcherActivity dispatcher = launch();
		LoginSignupActivity screen = next(LoginSignupActivity.class);
		// The device's accounts are read in the background, so the dialog appears only after a
		// wait.
		waitFor("the accounts dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Each row shows the player name, a colon and the e-mail.
		assertEquals(TestPlayers.PLAYER + ": " + TestPlayers.EMAIL, dialog.getListView().getAdapter().getItem(0));
		// Confirming the dialog logs in with the listed account.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertBackAtDispatcherLoggedIn(screen, TestPlayers.PLAYER);
		// The profile call succeeds with the token now in use and names the same player.
		assertEquals(TestPlayers.PLAYER, TestPlayers.app().getGraph().getTestOps().getProfileInfo().at("/data/fields/playername").asText());
	}

	/** Picked before the device's accounts are read, the picker waits for them. */
	@Test
	public void pickAnAccountBeforeTheAccountsAreRead() throws Exception {
		deviceAccount();
		List<Runnable> reads = new ArrayList<>();
		// Background tasks are collected here instead of run, which holds back the read of the
		// device's accounts.
		ShadowPausedAsyncTask.overrideExecutor(reads::add);
		LoginSignupActivity screen = loginScreen(false);
		click(screen, screen.getString(R.string.pick_account));
		// The pick comes before the accounts are read, so no dialog may show yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		for (Runnable read : reads) {
			// Releasing each held task on its own thread lets the read finish, after which the
			// waiting picker shows its dialog.
			new Thread(read).start();
		}
		waitFor("the accounts dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertBackAtDispatcherLoggedIn(screen, TestPlayers.PLAYER);
	}

	/** The system asking an account that holds a token for it keeps the account's player name. */
	@Test
	public void anAccountsTokenKeepsItsPlayerName() throws Exception {
		Account account = deviceAccount();
		// Asks the authenticator directly, with no response object and no options, for the token
		// type the account holds.
		Bundle token = new LTPAuthenticator(TestPlayers.app()).getAuthToken(null, account, "com.syvelio.ltp.auth.constantsbase.token", null);
		assertEquals(TestPlayers.PLAYER, token.getString("com.syvelio.ltp.auth.constantsplayername.data"));
		assertEquals(TestPlayers.PLAYER, AccountManager.get(TestPlayers.app()).getUserData(account, "com.syvelio.ltp.auth.constantsplayername.data"));
	}

	@Test
	public void signUpChecksItsFields() {
		LoginSignupActivity screen = loginScreen(false);
		// With every field empty, each one is marked mandatory.
		click(screen, screen.getString(R.string.sign_up));
		String required = screen.getString(R.string.error_mandatory);
		assertEquals(required, error(screen, R.id.txtSignupName));
		assertEquals(required, error(screen, R.id.txtPlayername));
		assertEquals(required, error(screen, R.id.txtSignupPassword));

		type(screen, R.id.txtSignupName, "x@ltp.test");
		// A space is not alphanumeric, and three characters are fewer than the four a password
		// needs.
		type(screen, R.id.txtPlayername, "two words");
		type(screen, R.id.txtSignupPassword, "abc");
		click(screen, screen.getString(R.string.sign_up));
		assertEquals(screen.getString(R.string.error_only_alphanum), error(screen, R.id.txtPlayername));
		assertEquals(screen.getString(R.string.error_at_least_four_chars), error(screen, R.id.txtSignupPassword));
		// The bad form stays put and no one is logged in.
		assertFalse(screen.isFinishing());
		assertFalse(TestPlayers.app().isUserAuthenticated());
	}

	@Test
	public void logInChecksItsFields() {
		LoginSignupActivity screen = loginScreen(true);
		// An empty name and a three-character password each get their own error.
		type(screen, R.id.txtLoginPassword, "abc");
		click(screen, screen.getString(R.string.sign_in));
		assertEquals(screen.getString(R.string.error_mandatory), error(screen, R.id.txtLoginName));
		assertEquals(screen.getString(R.string.error_at_least_four_chars), error(screen, R.id.txtLoginPassword));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aTakenNameOrAWrongPasswordShowsItsError() {
		LoginSignupActivity screen = loginScreen(false);
		type(screen, R.id.txtSignupName, "other" + System.nanoTime() + "@ltp.test");
		// The seeded player's name under a fresh e-mail must be refused as taken.
		type(screen, R.id.txtPlayername, TestPlayers.PLAYER);
		type(screen, R.id.txtSignupPassword, "secret");
		click(screen, screen.getString(R.string.sign_up));
		waitForText(screen, screen.getString(R.string.error_user_already));

		// This builds a new Dispatcher and login screen; the form kept from the last screen is
		// switched to login if needed.
		screen = loginScreen(true);
		type(screen, R.id.txtLoginName, TestPlayers.EMAIL);
		type(screen, R.id.txtLoginPassword, "wrong-password");
		click(screen, screen.getString(R.string.sign_in));
		waitForText(screen, screen.getString(R.string.error_bad_credentials));
		assertFalse(screen.isFinishing());
		assertFalse(TestPlayers.app().isUserAuthenticated());
		// The taken-name error from the sign-up must not carry over; on failure the message lists
		// the screen's texts.
		assertFalse(texts(screen), texts(screen).contains(screen.getString(R.string.error_user_already)));
	}

	private static String error(Activity screen, int id) {
		CharSequence error = ((TextView) screen.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}
}
