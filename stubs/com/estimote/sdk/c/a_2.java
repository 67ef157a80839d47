package com.estimote.sdk.c;

import android.util.Log;

/**
 * Stand-in for the beacon SDK's shrunk logger.
 */
public final class a_2 {

	private a_2() {
	}

	public static void d(String message) {
		Log.d("EstimoteSDK", message);
	}
}
