package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services' fused location service: hands on to the platform's LocationManager.
 */
public class FusedLocationProviderApi {

	FusedLocationProviderApi() {
	}

	/** The newest last known fix of the platform's providers, or null. */
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = manager(client);
		Location last = null;
		for (String provider : manager.getAllProviders()) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		return last;
	}

	/** Sends the request's provider's fixes to the listener on the main looper. */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		manager(client).requestLocationUpdates(request.provider, request.intervalMillis, 0, listener, Looper.getMainLooper());
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		manager(client).removeUpdates(listener);
	}

	static LocationManager manager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
