package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps BitmapDescriptor: the image a marker shows, a Bitmap or a drawable
 * resource id.
 */
public class BitmapDescriptor {

	/** The image. */
	public final Object image;

	BitmapDescriptor(Object image) {
		this.image = image;
	}
}
