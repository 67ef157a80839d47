package com.estimote.sdk;

/**
 * Stand-in for the beacon SDK's Utils.
 */
public final class Utils {

	private Utils() {
	}

	/** The beacon's distance in metres. */
	public static double computeAccuracy(Beacon beacon) {
		return beacon.distance;
	}
}
