package com.syvelio.ltp;

import com.google.android.gms.maps.model.a_2;

import java.util.HashMap;

/**
 * 
 * HashMap to hold the available markers icons. (String, a_2)
 * 
 *
 */
class IconToDescriptor extends HashMap<String, a_2> {
	/**
	 * Maps marker names to the icons LoadIcons managed to load.
	 */
	final MapFeedMain owner;
	
	IconToDescriptor(MapFeedMain main) {
		owner = main;
	}

}
