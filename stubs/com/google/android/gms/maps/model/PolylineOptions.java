package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps PolylineOptions.
 */
public class PolylineOptions {

	public final List<LatLng> points = new ArrayList<LatLng>();

	public float width;

	public int color;
}
