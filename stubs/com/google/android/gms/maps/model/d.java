package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for the maps' shrunk Circle: a circle kept on a plain GoogleMap.
 */
public class d {

	private final GoogleMap map;
	LatLng center;
	double radius;

	/** Changes the circle. */
	public final Delegate a = new Delegate();

	public final class Delegate {

		/** Moves the centre. */
		public void a(LatLng newCenter) throws RemoteException {
			center = newCenter;
		}

		/** Sets the radius in metres. */
		public void a(double newRadius) throws RemoteException {
			radius = newRadius;
		}
	}

	public d(GoogleMap map, CircleOptions options) {
		this.map = map;
		center = options.b;
		radius = options.c;
	}

	/** Removes the circle from the map. */
	public void a() {
		map.circles.remove(this);
	}
}
