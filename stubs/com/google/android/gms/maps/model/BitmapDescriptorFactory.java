package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps BitmapDescriptorFactory.
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
