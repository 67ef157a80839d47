package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Play services' ConnectionResult: the outcome of connecting a client. Connecting
 * needs no service here, so no failure has a resolution.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;

	/** The error code. */
	public final int c;

	public ConnectionResult(int code) {
		c = code;
	}

	/** Whether the failure has a resolution: never here. */
	public boolean a() {
		return false;
	}

	/** Starts the resolution; there is none, so this throws. */
	public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("No resolution for " + this);
	}

	@Override
	public String toString() {
		return "ConnectionResult{c=" + c + "}";
	}
}
