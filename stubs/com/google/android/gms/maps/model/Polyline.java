package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps Polyline: a line kept on a plain GoogleMap.
 */
public class Polyline {

	private final GoogleMap map;
	final List<LatLng> points;

	public Polyline(GoogleMap map, PolylineOptions options) {
		this.map = map;
		points = new ArrayList<LatLng>(options.points);
	}

	/** The points of the line, in order. */
	public List<LatLng> getPoints() {
		return points;
	}

	/** Removes the line from the map. */
	public void remove() {
		map.polylines.remove(this);
	}
}
