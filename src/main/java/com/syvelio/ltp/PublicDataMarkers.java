package com.syvelio.ltp;

import com.google.android.gms.maps.model.f;

import java.util.ArrayList;

/**
 * 
 * ArrayList to hold map markers (f).
 *
 */
class PublicDataMarkers extends ArrayList<f> {
	/**
	 * Can only be constructed from inside this class.
	 */
	final MapFeedMain owner;
	
	private PublicDataMarkers(MapFeedMain main) {
		owner = main;
	}

}
