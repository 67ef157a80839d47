package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps' shrunk BitmapDescriptor: the image a marker shows, a Bitmap or a
 * drawable resource id.
 */
public class a_2 {

	/** The image. */
	public final Object a;

	a_2(Object image) {
		a = image;
	}
}
