package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the maps' shrunk BitmapDescriptorFactory.
 */
public final class b_2 {

	private b_2() {
	}

	/** The image of the drawable resource. */
	public static a_2 a(int resourceId) {
		return new a_2(resourceId);
	}

	public static a_2 a(Bitmap bitmap) {
		return new a_2(bitmap);
	}
}
