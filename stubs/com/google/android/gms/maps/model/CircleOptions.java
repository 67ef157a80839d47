package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps CircleOptions.
 */
public class CircleOptions {

	public LatLng center;

	/** Radius in metres. */
	public double radius;

	public float strokeWidth;

	public int strokeColor;

	public int fillColor;
}
