package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps BitmapDescriptor: the readable name of a_2.
 */
public class BitmapDescriptor extends a_2 {

	BitmapDescriptor(Object image) {
		super(image);
	}
}
