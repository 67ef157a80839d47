package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.internal.ParcelableGeofence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play services' geofencing service. While geofences are added it watches the
 * platform's LocationManager (passive provider, so every fix set there); a fix that enters a
 * geofence sends its PendingIntent with the extras of a geofencing event: transition 1 (enter),
 * the entered geofences as bytes and the triggering location.
 */
public class GeofencingApi {

	public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
	public static final String EXTRA_GEOFENCE_LIST = "com.google.android.location.intent.extra.geofence_list";
	public static final String EXTRA_TRIGGERING_LOCATION = "com.google.android.location.intent.extra.triggering_location";

	private static final class Fence {
		final ParcelableGeofence geofence;
		final PendingIntent intent;
		boolean inside;

		Fence(ParcelableGeofence geofence, PendingIntent intent) {
			this.geofence = geofence;
			this.intent = intent;
		}
	}

	private final List<Fence> fences = new ArrayList<Fence>();
	private Context context;

	private final LocationListener watcher = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			moved(location);
		}
	};

	GeofencingApi() {
	}

	/** Watches the geofences; entering one sends the intent. */
	public void addGeofences(GoogleApiClient client, List<ParcelableGeofence> geofences, PendingIntent intent) {
		// watches through the newest client's LocationManager (a test run makes a new one per test)
		context = client.getContext().getApplicationContext();
		FusedLocationProviderApi.manager(client).requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, watcher, Looper.getMainLooper());
		for (ParcelableGeofence geofence : geofences) {
			fences.add(new Fence(geofence, intent));
		}
	}

	/** Stops watching the geofences added with the intent. */
	public void removeGeofences(GoogleApiClient client, PendingIntent intent) {
		for (int i = fences.size() - 1; i >= 0; i--) {
			if (fences.get(i).intent.equals(intent)) {
				fences.remove(i);
			}
		}
		if (fences.isEmpty()) {
			FusedLocationProviderApi.manager(client).removeUpdates(watcher);
		}
	}

	private void moved(Location location) {
		Map<PendingIntent, ArrayList<byte[]>> entered = new LinkedHashMap<PendingIntent, ArrayList<byte[]>>();
		float[] distance = new float[1];
		for (Fence fence : fences) {
			Location.distanceBetween(location.getLatitude(), location.getLongitude(),
					fence.geofence.latitude, fence.geofence.longitude, distance);
			boolean inside = distance[0] <= fence.geofence.radius;
			if (inside && !fence.inside) {
				if (!entered.containsKey(fence.intent)) {
					entered.put(fence.intent, new ArrayList<byte[]>());
				}
				entered.get(fence.intent).add(fence.geofence.toBytes());
			}
			fence.inside = inside;
		}
		for (Map.Entry<PendingIntent, ArrayList<byte[]>> entry : entered.entrySet()) {
			Intent event = new Intent()
					.putExtra(EXTRA_TRANSITION, 1)
					.putExtra(EXTRA_GEOFENCE_LIST, entry.getValue())
					.putExtra(EXTRA_TRIGGERING_LOCATION, location);
			try {
				entry.getKey().send(context, 0, event);
			} catch (PendingIntent.CanceledException e) {
				Log.w("GeofencingApi", "Geofence intent canceled", e);
			}
		}
	}
}
