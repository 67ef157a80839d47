package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the maps CameraUpdateFactory.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** Zooms in one level. */
	public static CameraUpdate zoomIn() {
		return new CameraUpdate(p -> new CameraPosition(p.target, p.zoom + 1, p.tilt, p.bearing));
	}

	/** Zooms out one level. */
	public static CameraUpdate zoomOut() {
		return new CameraUpdate(p -> new CameraPosition(p.target, p.zoom - 1, p.tilt, p.bearing));
	}

	/** Centres on the position. */
	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(p -> new CameraPosition(target, p.zoom, p.tilt, p.bearing));
	}

	/** Centres on the position at the zoom. */
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(p -> new CameraPosition(target, zoom, p.tilt, p.bearing));
	}

	/**
	 * Shows the bounds: centres on them (the plain map keeps the zoom). The shrunk one-argument
	 * form the code calls; the Maps API's newLatLngBounds also takes a padding.
	 */
	public static CameraUpdate b(LatLngBounds bounds) {
		return newLatLng(bounds.getCenter());
	}

	/** Moves to the position. */
	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(p -> position);
	}
}
