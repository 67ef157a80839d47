/*
 * Rebuilds a geofencing event from the raw extras of the incoming intent instead of parsing it in
 * one call. On an entry transition, it passes the triggering coordinates and the current time to
 * GetClientInfoLauncher, which may start GetClientInfoService, and then plays a sound. Error
 * events are only logged, and other transitions do nothing.
 */
package com.syvelio.ltp.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.internal.ParcelableGeofence;
import com.syvelio.ltp.LTPApplication;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltp.ui.parcels.Croutons;
import com.syvelio.ltpapi.model.ObjectMap;

import java.io.IOException;
import java.util.ArrayList;

public class GeoFencingIntentService extends IntentService {

	/**
	 * Both fields are set in onCreate, which the platform runs before any onHandleIntent, so dao
	 * is ready when the launcher needs it.
	 */
	LTPApplication	app;
	SQLModel		dao;

	public GeoFencingIntentService() {
		super("GeoFencingIntentService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		app = (LTPApplication) getApplication();
		dao = app.getDAO();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		GeofencingEvent event = null;
		ArrayList<Object> geofences = null;

		if (intent != null) {
			// create a new geofencing event instance from the intent data
			int error = intent.getIntExtra("gms_error_code", -1);
			int transitionExtra = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
			// Only 1, 2 or 4 are kept; any other value, including a missing extra, becomes -1,
			// which no branch below handles.
			int transition = transitionExtra != -1
					&& (transitionExtra == 1 || transitionExtra == 2 || transitionExtra == 4) ? transitionExtra : -1;

			// When this extra is absent, geofences stays null and is handed to the event as null.
			ArrayList<byte[]> serializedGeofences = (ArrayList<byte[]>) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
			if (serializedGeofences != null) {
				geofences = new ArrayList<Object>(serializedGeofences.size());
				for (byte[] bytes : serializedGeofences) {
					geofences.add(ParcelableGeofence.a(bytes));
				}
			}

			Location location = intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");

			event = new GeofencingEvent(error, transition, geofences, location);
		}

		// Any error code other than -1 takes precedence over the transition, so an erroring event
		// never triggers the client-info request.
		if (event.getErrorCode() != -1) { // error
			Log.e("GeoFencing", "Error code received on intent: " + event.getErrorCode());
		} else if (event.getGeofenceTransition() == 1) { // enter fence
			try {
				Location position = event.getTriggeringLocation();

				ObjectMap userInput = new ObjectMap();
				// These lat/lng entries become the EXTRA_USERINPUT_OBJECTMAP extra that
				// GetClientInfoService sends to the server.
				userInput.put("lat", position.getLatitude());
				userInput.put("lng", position.getLongitude());

				Bundle b = new Bundle();
				// GetClientInfoService reads this timestamp as requestTimestamp and echoes it in
				// its broadcasts, so receivers can match a result to this event.
				b.putLong(IServiceConstants.EXTRA_USERINPUT_OBJECTMAP_TIMESTAMP, System.currentTimeMillis());

				GetClientInfoLauncher.launchIfShouldGo(this, dao, userInput, b);

				Log.d("GeoFencing", "Called ClientInfo service due to GeoFencing event.");

				// The sound plays whenever the launcher returns normally, even when it decided not
				// to start the service.
				Croutons.playSound(this, R.raw.ding);

			} catch (IOException e) {
				// An IOException from the launcher skips the sound.
				Log.e("GeoFencing", "Error calling ClientInfo.", e);
			}
		}
	}
}
