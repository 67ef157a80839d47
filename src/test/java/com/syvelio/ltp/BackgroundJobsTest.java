/*
 * Drives the app's background services and receivers through Robolectric against the test backend:
 * simulated location fixes, the location-settings check, geofence entry, device registration, push
 * messages, state notifications, uploads and shares, and the account authenticator. Robolectric
 * only records started services, so each test finds the intent the app started with nextService
 * and runs it by hand with start. It then waits on broadcasts, the DAO or the notification
 * manager. Tests that need a game state set it up first through TestPlayers or atTheLighthouse.
 */
package com.syvelio.ltp;

import static com.syvelio.ltp.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;

import com.evlevio.widget.best_practices.location.LocationInstaller;
import com.syvelio.ltp.gcm.LtpGcmListenerService;
import com.syvelio.ltp.gcm.LtpInstanceIDListenerService;
import com.syvelio.ltp.gcm.LtpRegistrationIntentService;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.services.GeoFencingIntentService;
import com.syvelio.ltp.services.GetClientInfoService;
import com.syvelio.ltp.services.IServiceConstants;
import com.syvelio.ltp.services.LTPAuthenticatorService;
import com.syvelio.ltp.services.PostShareService;
import com.syvelio.ltp.services.UploadService;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.FeedEntry;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.responses.UploadDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's background jobs as the app starts them: location fixes, the settings check,
 * geofencing, push, state notifications, uploads and shares, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest implements IServiceConstants {

	/**
	 * Instance id of the adventure the tests join and play, the same one the screen tests download
	 * and start.
	 */
	private static final String IID = "harbour-mystery";
	private final LTPApplication app = TestPlayers.app();
	/**
	 * Robolectric shadows this manager, so tests feed it fixes and provider states with
	 * simulateLocation and setProviderEnabled.
	 */
	private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Joins and plays up to the lighthouse task, whose answer is a place; stores the state. */
	private void atTheLighthouse() throws Exception {
		// Stores the instance state advanced to the lighthouse task, so a location fix counts as
		// that task's answer.
		app.getDAO().updateAdvInstanceInfo(IID, GameRun.advance(GameRun.LIGHTHOUSE));
		// Called right after the update so that later hasChangedState checks reflect what each
		// test itself triggers.
		app.getDAO().okWithTheChanges();
	}

	/**
	 * Gives a GPS fix at the lighthouse, moved north by the given degrees; for example, 0.01 gives
	 * latitude 43.3959. The current time keeps it fresh, and the 100 m accuracy is what the fix
	 * reports.
	 */
	private static Location lighthouse(double north) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(43.3859 + north);
		l.setLongitude(-8.4065);
		l.setAccuracy(100);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	private Intent nextService(Class<?> type) {
		// Each call removes intents from the shadow's started-service queue, so intents for other
		// services are dropped. It returns null once the queue is empty, and a second call never
		// sees the same start.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(type.getName())) {
				return i;
			}
		}
		return null;
	}

	private static void start(Class<? extends Service> type, Intent intent) {
		// Runs onCreate and one onStartCommand with flags 0 and start id 1, as the framework would
		// after startService.
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	private Intent broadcast(String action) {
		// The list is reversed on a copy so the newest broadcast with the action wins; it returns
		// null if none was sent.
		List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
		Collections.reverse(sent);
		for (Intent i : sent) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	private String notified(String extra) {
		List<Notification> all = shadowOf(notifications).getAllNotifications();
		// Only the first posted notification is read, and the method returns null when none is
		// showing.
		return all.isEmpty() ? null : all.get(0).extras.getString(extra);
	}

	@Test
	public void aFixIsStoredAndItsInputPlaysTheGame() throws Exception {
		atTheLighthouse();
		// A first fix 0.01 degrees north becomes the last known location before any activity
		// starts.
		Location last = lighthouse(0.01);
		shadowOf(locations).simulateLocation(last);
		// Starting an activity makes the app install its location listeners, which report that
		// last fix.
		Robolectric.buildActivity(AboutActivity.class).setup();
		// the installer broadcasts the last fix it finds
		waitFor("the last fix", () -> app.getDAO().getLocation() != null && shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
				LocationInstaller.EXTRA_LOCATION_BROADCASTER_LTP.equals(i.getStringExtra(LocationInstaller.EXTRA_KEY_LOCATION_BROADCASTER))));
		assertEquals(last.getLatitude(), app.getDAO().getLocation().getLatitude(), 1e-9);
		Location fix = lighthouse(0);
		shadowOf(locations).simulateLocation(fix);
		// Listener callbacks run on the main looper, so it is idled before checking what the exact
		// lighthouse fix caused.
		ShadowLooper.idleMainLooper();

		// the fused fix is broadcast and stored by the application
		assertEquals(fix, broadcast(LocationInstaller.ACTION_LOCATION_CHANGED).getParcelableExtra(LocationInstaller.EXTRA_KEY_LOCATION));
		assertEquals(fix.getLatitude(), app.getDAO().getLocation().getLatitude(), 1e-9);
		// the passive one starts the client info service with the place as input
		Intent update = nextService(GetClientInfoService.class);
		// The service's input carries the fix coordinates as "lat", which the server takes as the
		// lighthouse answer.
		assertEquals(fix.getLatitude(), ObjectMap.fromIntent(update, EXTRA_USERINPUT_OBJECTMAP).getDouble("lat"), 1e-9);
		// Runs the client info request by hand; the broadcast below marks its end.
		start(GetClientInfoService.class, update);
		waitFor("the client info", () -> broadcast(ACTION_STRING_FILTER_GETCLIENTINFO) != null);
		assertTrue(broadcast(ACTION_STRING_FILTER_GETCLIENTINFO).getBooleanExtra(EXTRA_CLIENT_INFO_LOADED, false));
		// The server moves the game on to the "steps" task, and the change is flagged for the
		// notification logic.
		assertEquals("steps", app.getDAO().getCurrentInstance().getLastClientInfo().getTaskName());
		assertTrue(app.getDAO().hasChangedState());
	}

	@Test
	public void aDisabledLocationSourceOpensTheSettings() {
		// With GPS off, the check sends the user to the location source settings.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		app.checkLocationSettings(activity);
		// The settings result is delivered on the main looper, so it is idled before looking for
		// the started activity.
		ShadowLooper.idleMainLooper();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		app.checkLocationSettings(activity);
		ShadowLooper.idleMainLooper();
		// With GPS back on, the same check starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theGpsTurnedOffWhileListeningStillLetsTheListeningStop() {
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		Intent disabled = new Intent(LocationInstaller.ACTIVE_LOCATION_UPDATE_PROVIDER_DISABLED);
		// While the activity runs, a receiver for the provider-disabled broadcast is registered.
		assertFalse(shadowOf(app).getReceiversForIntent(disabled).isEmpty());
		// the active receiver's word that the provider was turned off
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// The broadcast is sent while GPS is off, as the active receiver would send it.
		app.sendBroadcast(disabled);
		ShadowLooper.idleMainLooper();
		about.pause().stop();
		// Pausing and stopping must still unregister the receiver after the provider went away.
		assertTrue(shadowOf(app).getReceiversForIntent(disabled).isEmpty());
	}

	@Test
	public void enteringATargetRefreshesTheStateWithASound() throws Exception {
		atTheLighthouse();
		// The poll in waitFor reads this list while the create listener adds to it, so a
		// copy-on-write list is used.
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Declares the ding resource as a 500 ms clip with no preparation delay, so the shadow
		// player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.ding),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		// Adds one fence at the lighthouse, with its radius taken under the given settings key.
		app.addGeoFences(Collections.singletonList(lighthouse(0)), "locationClearanceMeters");
		ShadowLooper.idleMainLooper();
		// A fix inside the fence makes the app start GeoFencingIntentService.
		shadowOf(locations).simulateLocation(lighthouse(0));
		ShadowLooper.idleMainLooper();

		start(GeoFencingIntentService.class, nextService(GeoFencingIntentService.class));
		waitFor("the sound", () -> !players.isEmpty() && players.get(0).isPrepared());
		assertEquals(R.raw.ding, players.get(0).getSourceResId());
		Intent update = nextService(GetClientInfoService.class);
		// Entering the fence also sends the lighthouse coordinates as the task's input.
		assertEquals(-8.4065, ObjectMap.fromIntent(update, EXTRA_USERINPUT_OBJECTMAP).getDouble("lng"), 1e-9);

		app.removeAllGeofences();
		ShadowLooper.idleMainLooper();
		// After all fences are removed, moving out and back in must not trigger the service again.
		shadowOf(locations).simulateLocation(lighthouse(0.01));
		shadowOf(locations).simulateLocation(lighthouse(0));
		ShadowLooper.idleMainLooper();
		assertNull(nextService(GeoFencingIntentService.class));
	}

	@Test
	public void theDeviceIsRegisteredAndAgainOnATokenRefresh() throws Exception {
		TestPlayers.login();
		// Opening the dispatcher while logged in starts device registration.
		Robolectric.buildActivity(DispatcherActivity.class).setup();
		start(LtpRegistrationIntentService.class, nextService(LtpRegistrationIntentService.class));
		waitFor("the registration", app::alreadyRegistered);
		SharedPreferences prefs = app.getSharedPreferences(LtpRegistrationIntentService.REGISTRATION_SERVICE_PREFS_NAME, 0);
		String token = prefs.getString(LtpRegistrationIntentService.REGISTRATION_SERVICE_PREFS_DEVICE_TOKEN, null);
		// Registration stores a non-empty device token in its own preferences file.
		assertTrue(token.length() > 0);

		// A token refresh clears the registered flag and starts registration again.
		start(LtpInstanceIDListenerService.class, new Intent());
		assertFalse(app.alreadyRegistered());
		start(LtpRegistrationIntentService.class, nextService(LtpRegistrationIntentService.class));
		waitFor("the registration", app::alreadyRegistered);
		// The new registration stores a different token from the first.
		assertNotEquals(token, prefs.getString(LtpRegistrationIntentService.REGISTRATION_SERVICE_PREFS_DEVICE_TOKEN, null));
	}

	@Test
	public void aPushSyncsTheStateOrShowsItsMessage() throws Exception {
		TestPlayers.join(IID);
		// The forced refresh below sends this stored location as its input.
		app.getDAO().setLocation(lighthouse(0), System.currentTimeMillis());
		// A push from "ltp" without a CODE starts a forced state refresh.
		start(LtpGcmListenerService.class, new Intent().putExtra("from", "ltp"));
		Intent update = nextService(GetClientInfoService.class);
		assertTrue(update.getBooleanExtra(EXTRA_FORCE_REFRESH, false));
		assertEquals(43.3859, ObjectMap.fromIntent(update, EXTRA_USERINPUT_OBJECTMAP).getDouble("lat"), 1e-9);

		// A display_message push shows its URL-encoded content decoded as a notification, and it
		// does not refresh the state.
		start(LtpGcmListenerService.class, new Intent().putExtra("CODE", "display_message").putExtra("CONTENT", "Fog%20at%20the%20harbour"));
		assertEquals("Fog at the harbour", notified(Notification.EXTRA_TEXT));
		assertNull(nextService(GetClientInfoService.class));
	}

	@Test
	public void aNewStateIsNotifiedOnlyWhenTheGameScreenIsNotShowingIt() throws Exception {
		ClientInfo info = TestPlayers.join(IID).getLastClientInfo();
		// The game screen is in the resumed state here, so new states appear on it and are not
		// notified.
		ActivityController<CardsMapMain> main = Robolectric.buildActivity(CardsMapMain.class).setup();
		// the game screen hears the fixes too
		shadowOf(locations).simulateLocation(lighthouse(0.02));
		ShadowLooper.idleMainLooper();
		// The screen updates the static myLatLng from the same fixes, with the 0.02-degree offset
		// included.
		assertEquals(43.3859 + 0.02, MapFeedMain.myLatLng.latitude, 1e-9);
		answer(info);
		// While the screen shows the state, answering leaves no pending change and no
		// notification.
		assertFalse(app.getDAO().hasChangedState());
		assertNull(notified(Notification.EXTRA_TEXT));

		// Once paused, the next new state is notified as role plus the news text.
		main.pause();
		answer(app.getDAO().getCurrentInstance().getLastClientInfo());
		assertEquals(info.getRole() + ": " + app.getString(R.string.msg_news), notified(Notification.EXTRA_TEXT));
		// The notification's tap opens a stack whose last intent is the game's main class.
		Intent[] tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntents();
		assertEquals(DispatcherActivity.MAIN_CLASS.getName(), tap[tap.length - 1].getComponent().getClassName());
		// once per change
		notifications.cancelAll();
		// Sending the state broadcast again with no new state must not notify a second time.
		app.sendOrderedBroadcast(new Intent(ACTION_STRING_FILTER_GETCLIENTINFO), null);
		ShadowLooper.idleMainLooper();
		assertNull(notified(Notification.EXTRA_TEXT));
	}

	/** Sends the answer of the state's task through GetClientInfoService; waits for all receivers. */
	private void answer(ClientInfo info) throws Exception {
		List<Intent> last = new ArrayList<>();
		// With priority -1, this receiver runs after the default-priority receivers of an ordered
		// broadcast, so its call marks that they have all handled it.
		BroadcastReceiver lowest = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				last.add(intent);
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_STRING_FILTER_GETCLIENTINFO);
		filter.setPriority(-1);
		app.registerReceiver(lowest, filter);
		ObjectMap in = new ObjectMap();
		// Answers with the first option's "option" and "text" fields, which moves the game to a
		// different task.
		in.put("option", info.getOptions().get(0).getFields().getString("option"));
		in.put("text", info.getOptions().get(0).getFields().getString("text"));
		// The cast picks the Parcelable overload of putExtra, which is the form the service reads
		// the map from.
		start(GetClientInfoService.class, new Intent().putExtra(EXTRA_USERINPUT_OBJECTMAP, (Parcelable) in));
		waitFor("the last receiver", () -> !last.isEmpty());
		app.unregisterReceiver(lowest);
		// The stored state must now be on a different task than the one answered.
		assertNotEquals(info.getTaskName(), app.getDAO().getCurrentInstance().getLastClientInfo().getTaskName());
	}

	@Test
	public void aPictureIsUploadedAndAShareIsPosted() throws Exception {
		TestPlayers.join(IID);
		byte[] jpeg = { (byte) 0xff, (byte) 0xd8, 1, (byte) 0xff, (byte) 0xd9 };
		// The upload runs with the instance id, name, description and image bytes as extras.
		start(UploadService.class, new Intent().putExtra(EXTRA_UPLOAD_INSTANCEID, IID).putExtra(EXTRA_UPLOAD_NAME, "The harbour")
				.putExtra(EXTRA_UPLOAD_DESCRIPTION, "From the lamp").putExtra(EXTRA_UPLOAD_BYTES, jpeg));
		waitFor("the upload", () -> broadcast(ACTION_STRING_FILTER_UPLOAD_SERVICE) != null);
		// the clock stands still here, so the notification's removal 1.5 s later does not come
		assertEquals(app.getString(R.string.uploaded), notified(Notification.EXTRA_TITLE));
		// The service broadcasts the upload result, whose data link serves the stored bytes back.
		UploadDetails posted = broadcast(ACTION_STRING_FILTER_UPLOAD_SERVICE).getParcelableExtra(EXTRA_UPLOAD_RESULT_DATA);
		try (InputStream in = new URL(posted.getRes().getDataLink()).openStream()) {
			// The bytes served must equal the bytes sent.
			assertArrayEquals(jpeg, in.readAllBytes());
		}

		// The nanoTime suffix makes the link unique, so a feed entry from another run cannot match
		// it.
		String link = "http://share.example/" + System.nanoTime();
		start(PostShareService.class, new Intent().putExtra(EXTRA_SHARE_INSTANCEID, IID).putExtra(EXTRA_SHARE_LINK, link));
		waitFor("the share", () -> broadcast(ACTION_STRING_FILTER_POST_SHARE) != null);
		List<String> feed = new ArrayList<>();
		for (FeedEntry e : app.getGraph().getTestOps().getFeedEntries(IID, System.currentTimeMillis(), 50, true).getData()) {
			feed.add(e.getWhat());
		}
		// The server records a share in the adventure's feed as "shared" followed by the link.
		assertTrue(feed.contains("shared " + link));
	}

	@Test
	public void theAuthenticatorAddsAnAccountAndHandsItsToken() throws Exception {
		// the binder the system gets from the service, called as the account service (holding
		// ACCOUNT_MANAGER) calls it
		shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
		// The binder is taken straight from onBind, so calls to it reach the authenticator as the
		// account service's calls would.
		IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(LTPAuthenticatorService.class)
				.create().get().onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
		// onError adds null, so results keep one slot per call and the indexes below line up with
		// addAccount and getAuthToken.
		List<Bundle> results = new ArrayList<>();
		IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
			@Override
			public void onResult(Bundle result) {
				results.add(result);
			}

			@Override
			public void onRequestContinued() {
			}

			@Override
			public void onError(int code, String message) {
				results.add(null);
			}
		};
		String type = "com.syvelio.ltp.account.type", tokenType = "com.syvelio.ltp.auth.constantsbase.token";
		// With no account yet, adding one answers with an intent to the login screen.
		authenticator.addAccount(response, type, tokenType, null, new Bundle());
		Intent login = results.get(0).getParcelable(AccountManager.KEY_INTENT);
		assertEquals(LoginSignupActivity.class.getName(), login.getComponent().getClassName());

		// LoginSignupActivity adds the account it logged in with
		Account account = new Account(TestPlayers.EMAIL, type);
		// Adds the account the login screen would add, with the test player's password.
		AccountManager.get(app).addAccountExplicitly(account, TestPlayers.PASSWORD, null);
		// Getting the token logs in with the stored password, so result 1 holds the token and
		// player name.
		authenticator.getAuthToken(response, account, tokenType, new Bundle());
		String token = results.get(1).getString(AccountManager.KEY_AUTHTOKEN);
		assertEquals(TestPlayers.PLAYER, results.get(1).getString("com.syvelio.ltp.auth.constantsplayername.data"));
		assertEquals(TestPlayers.PLAYER, app.getDAO().getPlayer());
		// The player name must match in the result, the DAO and the backend profile.
		assertEquals(TestPlayers.PLAYER, app.getGraph().getTestOps().getProfileInfo().at("/data/fields/playername").asText());
		assertTrue(token.length() > 0 && app.isUserAuthenticated());
	}
}
