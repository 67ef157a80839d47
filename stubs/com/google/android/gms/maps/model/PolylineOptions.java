package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps PolylineOptions, with shrunk names.
 */
public class PolylineOptions {

	/** Points. */
	public final List<LatLng> b = new ArrayList<LatLng>();

	/** Width. */
	public float c;

	/** Colour. */
	public int d;
}
