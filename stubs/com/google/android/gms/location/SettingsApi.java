package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services' location settings service: answers from the platform's
 * LocationManager whether a provider the request asks for is on.
 */
public class SettingsApi {

	SettingsApi() {
	}

	/**
	 * SUCCESS when a requested provider is enabled, else RESOLUTION_REQUIRED, resolved by the
	 * system's location settings.
	 */
	public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
		LocationManager manager = FusedLocationProviderApi.manager(client);
		Status status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
				new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		for (LocationRequest locationRequest : request.requests) {
			if (manager.isProviderEnabled(locationRequest.provider)) {
				status = new Status(LocationSettingsStatusCodes.SUCCESS);
				break;
			}
		}
		return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(status));
	}
}
