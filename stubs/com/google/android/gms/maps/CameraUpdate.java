package com.google.android.gms.maps;

/**
 * Stand-in for the maps CameraUpdate: the readable name of a_2.
 */
public class CameraUpdate extends a_2 {

	CameraUpdate(a_2 update) {
		super(update.move);
	}
}
