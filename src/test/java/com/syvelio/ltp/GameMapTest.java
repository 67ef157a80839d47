/*
 * Tests the map side of CardsMapMain on the lighthouse task. This covers the target marker and
 * circles, the player's marker following location fixes and compass sensor events, the locate,
 * target, zoom and layer buttons, walking and driving directions, the target's icon cache, and
 * solving the task by entering the target's area. open injects an optional GPS fix before
 * GameRun.openAt, so the screen starts knowing where the player is. It then keeps the activity and
 * its map, whose recorded markers, circles and polylines the tests inspect. Static map state is
 * reset before each test, and after it the card is made visible and the activity torn down.
 */
package com.syvelio.ltp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.widget.image.BitmapCache;
import com.evlevio.widget.image.BitmapDownloader;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The map of the game screen and the location targets, on harbour-mystery's lighthouse task (a
 * target 100 m wide) with the player at the hotel, 2.6 km south of it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMapTest {
	/**
	 * The lighthouse target's coordinates, where its marker, the camera on it and the route's end
	 * are expected.
	 */
	private static final double LAT = 43.3859, LNG = -8.4065;

	private ActivityController<CardsMapMain> game;
	private CardsMapMain main;
	private GoogleMap map;

	/** The map's state is static, it outlives a screen: each test starts from none. */
	@Before
	public void clearMapState() {
		MapFeedMain.state = MapFeedState.NONE;
		MapFeedMain.mSelectedMarker = null;
		MapFeedMain.meMarker = null;
	}

	@After
	public void close() {
		if (game != null) {
			// the card's state is static too: the next screens start with it shown
			main.mContentWrapper.setVisibility(View.VISIBLE);
			game.pause().stop().destroy();
		}
	}

	private void open(String task, Location fix) throws Exception {
		if (fix != null) {
			// Simulated before the screen opens, so it is already the latest fix when the screen
			// starts.
			shadowOf(locationManager()).simulateLocation(fix);
		}
		game = GameRun.openAt(task);
		main = game.get();
		map = main.mMap;
	}

	private static LocationManager locationManager() {
		return (LocationManager) TestPlayers.app().getSystemService(Context.LOCATION_SERVICE);
	}

	private static Location fix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	private Marker marker(String title) {
		// Returns the first marker with that title, or null if there is none, as after the target
		// is solved.
		for (Marker marker : map.markers) {
			if (title.equals(marker.getTitle())) {
				return marker;
			}
		}
		return null;
	}

	private static void assertAt(double lat, double lng, LatLng position) {
		// A tolerance of 1e-4 degrees, about 11 m of latitude.
		assertEquals(lat, position.latitude, 1e-4);
		assertEquals(lng, position.longitude, 1e-4);
	}

	/** Opens the task's location action and returns the row of its target. */
	private View targetRow() {
		((ViewGroup) main.findViewById(R.id.actionspane_header)).getChildAt(0).performClick();
		return shownRow();
	}

	private View shownRow() {
		// The body's first child is the targets list; populateItems creates its rows so getChildAt
		// works without a layout pass.
		ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.actionspane_body)).getChildAt(0);
		shadowOf(list).populateItems();
		return list.getChildAt(0);
	}

	/** The compass's sensors, to be added before the game screen opens. */
	private static SensorManager compass() {
		SensorManager sensors = (SensorManager) TestPlayers.app().getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer and a magnetometer, the two readings an orientation from gravity and
		// the magnetic field needs.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		return sensors;
	}

	/** Lying flat, the top of the phone towards the east. */
	private static void faceEast(SensorManager sensors) {
		// Gravity along +z means the phone lies face up. The field's horizontal part along -x puts
		// north at the phone's left, so its top points east; the -40 on z is the field's downward
		// part. The same pair is sent 50 times before the heading is read.
		for (int i = 0; i < 50; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] { 0, 0, 9.81f }).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
					.setValues(new float[] { -30, 0, -40 }).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
		}
	}

	@Test
	public void theMapShowsTheTargetAndThePlayerFollowingFixAndCompass() throws Exception {
		SensorManager sensors = compass();
		open(GameRun.LIGHTHOUSE, fix(43.3623, -8.4115));
		assertAt(LAT, LNG, marker("Lighthouse").getPosition());
		assertEquals(2, map.circles.size()); // the target's and the player's
		Marker me = MapFeedMain.meMarker;
		assertAt(43.3623, -8.4115, me.getPosition());

		// A second fix; after 2 seconds of looper time the player's marker has moved to it.
		shadowOf(locationManager()).simulateLocation(fix(43.37, -8.41));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertAt(43.37, -8.41, me.getPosition());

		faceEast(sensors);
		// The player's marker rotation is the heading in degrees, 90 for east, within 1 degree.
		assertEquals(90, me.getRotation(), 1);
		// the target lies north: a quarter turn to the left, give or take the declination
		assertEquals(Math.PI / 2, main.deviation, 0.3);
	}

	@Test
	public void theCompassTurnsToATargetNorthEastAsItLiesOnTheGround() throws Exception {
		SensorManager sensors = compass();
		// 0.01 degrees south and 0.0138 west of the target. At this latitude, 0.0138 degrees of
		// longitude is about as long as 0.01 of latitude (0.0138 × cos 43.4° ≈ 0.010), so the
		// target lies near 45 degrees, to the north-east.
		Location at = fix(LAT - 0.01, LNG - 0.0138);
		open(GameRun.LIGHTHOUSE, at);
		faceEast(sensors);
		// about an eighth turn to the left, give or take the declination
		assertEquals(Math.PI / 2 - Math.toRadians(at.bearingTo(fix(LAT, LNG))), main.deviation, 0.1);
	}

	@Test
	public void theMapButtonsLocateZoomAndSwitchTheLayer() throws Exception {
		open(GameRun.LIGHTHOUSE, fix(43.3623, -8.4115));
		main.findViewById(R.id.map_locate_me).performClick();
		assertAt(43.3623, -8.4115, map.getCameraPosition().target);
		Screens.click(main, "Target");
		// "Target" frames both fix and target, so the camera centres on their midpoint.
		assertAt((43.3623 + LAT) / 2, (-8.4115 + LNG) / 2, map.getCameraPosition().target);

		float zoom = map.getCameraPosition().zoom;
		// Each zoom button changes the camera zoom by exactly 1.
		main.findViewById(R.id.map_zoom_plus).performClick();
		assertEquals(zoom + 1, map.getCameraPosition().zoom, 0);
		main.findViewById(R.id.map_zoom_minus).performClick();
		assertEquals(zoom, map.getCameraPosition().zoom, 0);

		int type = map.getMapType();
		Screens.click(main, "Layer");
		// The layer button switches between the normal and hybrid map types.
		assertEquals(type == GoogleMap.MAP_TYPE_NORMAL ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
	}

	@Test
	public void withoutAFixTheMapWaitsForOne() throws Exception {
		open(GameRun.LIGHTHOUSE, null);
		main.findViewById(R.id.map_locate_me).performClick();
		// With no fix, locate only shows the waiting toast.
		assertEquals("Waiting GPS...", ShadowToast.getTextOfLatestToast());
		// only the target to show: centred on it
		Screens.click(main, "Target");
		assertAt(LAT, LNG, map.getCameraPosition().target);
		ShadowToast.reset();
		// Walking directions need a fix too: they show the same toast and draw no route.
		targetRow().findViewById(R.id.bttWalking).performClick();
		assertEquals("Waiting GPS...", ShadowToast.getTextOfLatestToast());
		assertTrue(map.polylines.isEmpty());
	}

	@Test
	public void aTargetMarkerOpensItsInfoWindowAndItsRowTillTheMapIsTapped() throws Exception {
		open(GameRun.LIGHTHOUSE, fix(43.3623, -8.4115));
		ViewGroup window = main.findViewById(R.id.directions_wrapper);
		// Tapping the marker fills the directions_wrapper info window, expands the actions pane on
		// the target's row, and centres the camera on the target.
		map.clickMarker(marker("Lighthouse"));
		assertEquals("Lighthouse", ((TextView) window.findViewById(R.id.markerTitle)).getText());
		assertTrue(main.mActionsPane.isExpanded());
		assertEquals("Lighthouse", ((TextView) shownRow().findViewById(R.id.txtLocationName)).getText());
		assertAt(LAT, LNG, map.getCameraPosition().target);

		// A tap elsewhere on the map empties the window and clears the selected marker once a
		// second of looper time has run.
		map.clickMap(new LatLng(43.37, -8.41));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, window.getChildCount());
		assertNull(MapFeedMain.mSelectedMarker);
	}

	@Test
	public void walkingDirectionsToATargetAreDrawnTillClosed() throws Exception {
		open(GameRun.LIGHTHOUSE, fix(43.3623, -8.4115));
		targetRow().findViewById(R.id.bttWalking).performClick();
		// The route arrives asynchronously. Its first step reads "Head north", its polyline runs
		// from the fix to the target, and the actions pane collapses to show the map.
		Screens.waitFor("the directions", () -> main.findViewById(R.id.directionsHtml) != null);
		assertEquals("Head north", ((TextView) main.findViewById(R.id.directionsHtml)).getText().toString());
		List<LatLng> route = map.polylines.get(0).getPoints();
		assertAt(43.3623, -8.4115, route.get(0));
		assertAt(LAT, LNG, route.get(route.size() - 1));
		assertFalse(main.mActionsPane.isExpanded());

		// Close removes both the polyline and the step text.
		main.findViewById(R.id.bttDirectionsClose).performClick();
		assertTrue(map.polylines.isEmpty());
		assertNull(main.findViewById(R.id.directionsHtml));
	}

	/** A fix's speed sets how near a step's start must be for its instructions: 50 m to 300 m. */
	@Test
	public void directionsFollowTheFixesSpeed() throws Exception {
		open(GameRun.LIGHTHOUSE, fix(43.3623, -8.4115));
		targetRow().findViewById(R.id.bttWalking).performClick();
		Screens.waitFor("the directions", () -> main.findViewById(R.id.directionsHtml) != null);
		TextView directions = main.findViewById(R.id.directionsHtml);
		// walking, 200 m past the first step's start
		Location walking = fix(43.3641, -8.4111);
		// At 1.5 m/s the distance stays near its 50 m floor, so 200 m past the first step's start
		// is outside it and the text between steps shows.
		walking.setSpeed(1.5f);
		shadowOf(locationManager()).simulateLocation(walking);
		ShadowLooper.idleMainLooper();
		assertEquals("Go on for ", directions.getText().toString());
		// a minute later at 25 m/s, 200 m before the second step's start
		Location fast = fix(43.3684, -8.4102);
		// At 25 m/s the distance grows towards 300 m, so 200 m before the second step's start is
		// within it and that step's instruction shows.
		fast.setSpeed(25);
		fast.setElapsedRealtimeNanos(60_000_000_000L);
		shadowOf(locationManager()).simulateLocation(fast);
		ShadowLooper.idleMainLooper();
		assertEquals("Continue north", directions.getText().toString());
		main.findViewById(R.id.bttDirectionsClose).performClick();
	}

	@Test
	public void drivingOpensTheNavigationAppAndTheMapButtonCentresOnTheTarget() throws Exception {
		open(GameRun.LIGHTHOUSE, fix(43.3623, -8.4115));
		View row = targetRow();
		row.findViewById(R.id.bttCar).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent navigation = shadowOf(TestPlayers.app()).getNextStartedActivity();
		// Other activities may have been started first; skips to the first ACTION_VIEW intent.
		while (!Intent.ACTION_VIEW.equals(navigation.getAction())) {
			navigation = shadowOf(TestPlayers.app()).getNextStartedActivity();
		}
		// The navigation intent's data gives the target as latitude,longitude.
		assertEquals("google.navigation:q=" + LAT + "," + LNG, navigation.getDataString());

		// the card over the map, then the map button: the card goes, the map shows the target
		main.findViewById(R.id.bttShowContent).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, main.mContentWrapper.getVisibility());
		// The row's map button centres on the target and opens its info window; a second later the
		// card is hidden.
		row.findViewById(R.id.bttMap).performClick();
		assertAt(LAT, LNG, map.getCameraPosition().target);
		assertTrue(marker("Lighthouse").isInfoWindowShown());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, main.mContentWrapper.getVisibility());
	}

	/** A visited target's icon turns gray on the map; the icon kept for its address stays as loaded. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aVisitedTargetsGrayIconIsNotKeptForItsAddress() throws Exception {
		// notFirstTimeHere marks the target as visited, so the map draws its icon gray.
		ClientInfo info = GameRun.advance(GameRun.LIGHTHOUSE);
		ObjectMap target = info.getOptions().get(0).getFields();
		target.put("notFirstTimeHere", true);
		// an address of its own, which no earlier screen has kept
		String icon = target.getString("locationIcon") + "?visited";
		target.put("locationIcon", icon);
		game = GameRun.open(info);
		main = game.get();
		// The cached bitmap under that address must equal a fresh download of it, not the grayed
		// copy.
		Screens.waitFor("the icon", () -> BitmapCache.getInstance(main).get(icon) != null);
		assertTrue(BitmapCache.getInstance(main).get(icon).sameAs(BitmapDownloader.download(icon)));
	}

	@Test
	public void enteringTheTargetsAreaSolvesIt() throws Exception {
		open(GameRun.LIGHTHOUSE, fix(43.3623, -8.4115));
		// 0.0005 degrees of latitude, about 56 m, north of the target: this fix counts as inside
		// its area and sends the answer.
		shadowOf(locationManager()).simulateLocation(fix(LAT + 0.0005, LNG));
		GameRun.runServices();
		// After the services, the game is on "steps", the target's marker is gone, and the done
		// message shows.
		assertEquals("steps", GameRun.task());
		assertNull(marker("Lighthouse"));
		assertNotNull(Screens.withText(main.getWindow().getDecorView(), "The lighthouse: done"));
	}
}
