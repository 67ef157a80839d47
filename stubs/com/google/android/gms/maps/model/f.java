package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for the maps' shrunk Marker: a marker kept on a plain GoogleMap. Marker is its readable
 * name; the map makes only Markers.
 */
public class f {

	private final GoogleMap map;
	LatLng position;
	final String title;
	Object icon;
	float rotation;
	boolean infoWindowShown;

	/** Changes the marker. */
	public final Delegate a = new Delegate();

	public final class Delegate {

		/** Moves the marker. */
		public void a(LatLng newPosition) throws RemoteException {
			position = newPosition;
		}

		/** Turns the marker, in degrees. */
		public void a(float degrees) throws RemoteException {
			rotation = degrees;
		}

		/** Sets the image (a_2.a). */
		public void a(Object image) throws RemoteException {
			icon = image;
		}

		/** Shows the info window. */
		public void g() throws RemoteException {
			infoWindowShown = true;
		}
	}

	f(GoogleMap map, MarkerOptions options) {
		this.map = map;
		position = options.b;
		title = options.c;
		icon = options.e_2 != null ? options.e_2.a : null;
	}

	/** Removes the marker from the map. */
	public void a() {
		map.markers.remove(this);
	}

	/** Position. */
	public LatLng b() {
		return position;
	}

	/** Title. */
	public String c() {
		return title;
	}
}
