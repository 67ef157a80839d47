package com.estimote.sdk;

/**
 * Stand-in for the beacon SDK's shrunk utilities.
 */
public final class i {

	private i() {
	}

	/** The beacon's distance in metres. */
	public static double a(Beacon beacon) {
		return beacon.distance;
	}
}
