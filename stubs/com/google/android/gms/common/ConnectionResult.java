package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Play services' ConnectionResult: the outcome of connecting a client. Connecting
 * needs no service here, so no failure has a resolution.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;

	private final int errorCode;

	public ConnectionResult(int code) {
		errorCode = code;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/** Whether the failure has a resolution: never here. */
	public boolean hasResolution() {
		return false;
	}

	/** Starts the resolution; there is none, so this throws. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("No resolution for " + this);
	}

	@Override
	public String toString() {
		return "ConnectionResult{errorCode=" + errorCode + "}";
	}
}
