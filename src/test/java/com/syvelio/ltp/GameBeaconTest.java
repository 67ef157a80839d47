/*
 * Plays the cellar task, which needs a beacon, on CardsMapMain opened by GameRun.openAt. Beacons
 * are put in range through the static BeaconManager.inRange list, and Bluetooth LE is reported as
 * present before each test. Each test sets the Bluetooth adapter on or off before opening the
 * screen. close empties the beacon list and tears the activity down so neither carries into the
 * next test.
 */
package com.syvelio.ltp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.syvelio.ltp.hotels.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The beacon task (harbour-mystery's cellar), through the beacon stand-in, on a device with
 * Bluetooth LE.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBeaconTest {

	private ActivityController<CardsMapMain> game;

	@Before
	public void bluetoothLe() {
		// Reported as present before any screen of the test opens.
		shadowOf(TestPlayers.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	@After
	public void close() {
		BeaconManager.inRange.clear();
		game.pause().stop().destroy();
	}

	@Test
	public void aBeaconInRangeSolvesTheCellar() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Listed before the screen opens, so the beacon is in range from the screen's start.
		BeaconManager.inRange.add(new Beacon("cellar-door", 1.5));
		game = GameRun.openAt(GameRun.CELLAR);
		CardsMapMain main = game.get();
		((ViewGroup) main.findViewById(R.id.actionspane_header)).getChildAt(0).performClick();
		// The first header button expands the actions pane; OK then collapses it and sends the
		// answer.
		assertTrue(main.mActionsPane.isExpanded());
		main.mActionsPane.findViewById(R.id.buttonOk).performClick();
		assertFalse(main.mActionsPane.isExpanded());

		// runServices completes the answer's service call, after which the game has moved on to
		// the mood task.
		GameRun.runServices();
		assertEquals("mood", GameRun.task());
		// the next task has no beacon: the scanning stops
		assertFalse(main.mBeaconManager.isConnected());
	}

	@Test
	public void withBluetoothOffTheAppAsksToTurnItOn() throws Exception {
		// With the adapter off, the screen asks the system to enable Bluetooth, does not connect
		// the beacon manager, and the game stays on the cellar even after the services run.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		BeaconManager.inRange.add(new Beacon("cellar-door", 1.5));
		game = GameRun.openAt(GameRun.CELLAR);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(game.get()).getNextStartedActivityForResult().intent.getAction());
		assertFalse(game.get().mBeaconManager.isConnected());
		GameRun.runServices();
		assertEquals(GameRun.CELLAR, GameRun.task());
	}

	/** Authenticated with no connection to the beacon: the UUID change fails with its alert. */
	@Test
	public void anAuthenticationWithoutAConnectionSaysTheChangeFailed() throws Exception {
		game = GameRun.openAt(GameRun.CELLAR);
		// onAuthenticated is called directly, with no beacon connection set up, and the screen
		// answers with its failure alert.
		game.get().onAuthenticated(new com.estimote.sdk.a.b_2());
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals("Failed to set new proximity UUID", message.getText().toString());
	}
}
