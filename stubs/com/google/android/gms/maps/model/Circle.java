package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for the maps Circle: a circle kept on a plain GoogleMap.
 */
public class Circle {

	private final GoogleMap map;
	LatLng center;
	double radius;

	/** Changes the circle. */
	public final Delegate delegate = new Delegate();

	public final class Delegate {

		/** Moves the centre. */
		public void setCenter(LatLng newCenter) throws RemoteException {
			center = newCenter;
		}

		/** Sets the radius in metres. */
		public void setRadius(double newRadius) throws RemoteException {
			radius = newRadius;
		}
	}

	public Circle(GoogleMap map, CircleOptions options) {
		this.map = map;
		center = options.center;
		radius = options.radius;
	}

	/** Removes the circle from the map. */
	public void remove() {
		map.circles.remove(this);
	}
}
