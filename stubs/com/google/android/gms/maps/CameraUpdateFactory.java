package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the maps CameraUpdateFactory: the readable names of b_2's.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate zoomIn() {
		return new CameraUpdate(b_2.a());
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate(b_2.b());
	}

	/** Shows the bounds. */
	public static CameraUpdate b(LatLngBounds bounds) {
		return new CameraUpdate(b_2.a(bounds));
	}
}
