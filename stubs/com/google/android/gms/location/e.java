package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/**
 * Stand-in for Play services' shrunk geofencing event.
 */
public class e {

	/** The error code, -1 for none. */
	public final int a;

	/** The transition: 1 enter, 2 exit, 4 dwell; -1 for none. */
	public final int b;

	/** The location that triggered the transition. */
	public final Location c;

	/** The geofences of the transition. */
	public final List<?> d;

	public e(int errorCode, int transition, List<?> geofences, Location location) {
		a = errorCode;
		b = transition;
		d = geofences;
		c = location;
	}
}
