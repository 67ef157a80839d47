/*
 * Three maps keyed by marker name hold each target marker's icon URL, the marker itself and
 * whether the target was visited before. put writes all three entries together. LoadIcons walks
 * getNames and reads the other two maps by the same name.
 */
package com.syvelio.ltp;

import com.google.android.gms.maps.model.Marker;

import java.util.Collection;
import java.util.HashMap;

class IconToMarker {
	final MapFeedMain owner;
	
	public IconToMarker(MapFeedMain main) {
		owner = main;
		nameToIcon = new HashMap<String, String>();
		nameToMarker = new HashMap<String, Marker>();
		nameToNotFirstTimeHere = new HashMap<String, Boolean>();
	}
	
	public String getIcon(String name) {
		return nameToIcon.get(name);
	}

	public Marker getMarker(String name) {
		return nameToMarker.get(name);
	}

	public Collection<String> getNames() {
		return nameToMarker.keySet();
	}
	
	/**
	 * A name with no entry, or one stored with a null flag, reads as false.
	 */
	public boolean isNotFirstTimeHere(String name) {
		Boolean notFirstTimeHere =  nameToNotFirstTimeHere.get(name);
		return notFirstTimeHere != null ? notFirstTimeHere.booleanValue() : false;
	}

	private final HashMap<String, String> nameToIcon;
	private final HashMap<String, Marker> nameToMarker;
	private final HashMap<String, Boolean> nameToNotFirstTimeHere;
	
	/**
	 * A repeated name overwrites all three entries, so only the last marker stored under that name
	 * is kept.
	 */
	public void put(String name, String icon, Boolean notFirstTimeHere, Marker marker) {
		nameToMarker.put(name, marker);
		nameToIcon.put(name, icon);
		nameToNotFirstTimeHere.put(name, notFirstTimeHere);
	}
}
