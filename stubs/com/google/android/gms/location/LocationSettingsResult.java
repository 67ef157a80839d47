package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' LocationSettingsResult.
 */
public class LocationSettingsResult {

	/** The status. */
	public final Status b;

	public LocationSettingsResult(Status status) {
		b = status;
	}

	public Status getStatus() {
		return b;
	}
}
