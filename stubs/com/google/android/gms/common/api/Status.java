package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Play services' Status: a status code (0 is success) and, for a status the user can
 * resolve, the activity that resolves it.
 */
public class Status {

	private final int statusCode;

	private final Intent resolution;

	public Status(int code) {
		this(code, null);
	}

	public Status(int code, Intent resolution) {
		statusCode = code;
		this.resolution = resolution;
	}

	public boolean isSuccess() {
		return statusCode == 0;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/** Starts the resolving activity for a result; throws when the status has none. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (resolution == null) {
			throw new IntentSender.SendIntentException("No resolution for status " + statusCode);
		}
		activity.startActivityForResult(resolution, requestCode);
	}
}
