package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the maps' shrunk CameraUpdateFactory.
 */
public final class b_2 {

	private b_2() {
	}

	/** Zooms in one level. */
	public static a_2 a() {
		return new a_2(p -> new CameraPosition(p.b, p.c + 1, p.d, p.e));
	}

	/** Zooms out one level. */
	public static a_2 b() {
		return new a_2(p -> new CameraPosition(p.b, p.c - 1, p.d, p.e));
	}

	/** Centres on the position. */
	public static a_2 a(LatLng target) {
		return new a_2(p -> new CameraPosition(target, p.c, p.d, p.e));
	}

	/** Centres on the position at the zoom. */
	public static a_2 a(LatLng target, float zoom) {
		return new a_2(p -> new CameraPosition(target, zoom, p.d, p.e));
	}

	/** Shows the bounds: centres on them (the plain map keeps the zoom). */
	public static a_2 a(LatLngBounds bounds) {
		return a(bounds.getCenter());
	}

	/** Moves to the position. */
	public static a_2 a(CameraPosition position) {
		return new a_2(p -> position);
	}
}
