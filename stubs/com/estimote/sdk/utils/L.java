package com.estimote.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the beacon SDK's logger L.
 */
public final class L {

	private L() {
	}

	public static void d(String message) {
		Log.d("EstimoteSDK", message);
	}
}
