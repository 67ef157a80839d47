package com.syvelio.ltp;

import com.google.android.gms.maps.model.BitmapDescriptor;

import java.util.HashMap;

/**
 * 
 * HashMap to hold the available markers icons. (String, BitmapDescriptor)
 * 
 *
 */
class IconToDescriptor extends HashMap<String, BitmapDescriptor> {
	/**
	 * Maps marker names to the icons LoadIcons managed to load.
	 */
	final MapFeedMain owner;
	
	IconToDescriptor(MapFeedMain main) {
		owner = main;
	}

}
