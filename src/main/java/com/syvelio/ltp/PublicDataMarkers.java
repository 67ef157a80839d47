/*
 * ArrayList of map markers that also keeps the owning MapFeedMain, set by its private constructor.
 */
package com.syvelio.ltp;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/**
 * 
 * ArrayList to hold map markers.
 *
 */
class PublicDataMarkers extends ArrayList<Marker> {
	final MapFeedMain owner;
	
	private PublicDataMarkers(MapFeedMain main) {
		owner = main;
	}

}
