package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps CircleOptions, with shrunk names.
 */
public class CircleOptions {

	/** Centre. */
	public LatLng b;

	/** Radius in metres. */
	public double c;

	/** Stroke width. */
	public float d;

	/** Stroke colour. */
	public int e;

	/** Fill colour. */
	public int f;
}
