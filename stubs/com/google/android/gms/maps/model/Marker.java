package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for the maps Marker: a marker kept on a plain GoogleMap.
 */
public class Marker {

	private final GoogleMap map;
	LatLng position;
	final String title;
	Object icon;
	float rotation;
	boolean infoWindowShown;

	/** Changes the marker. */
	public final Delegate delegate = new Delegate();

	public final class Delegate {

		public void setPosition(LatLng newPosition) throws RemoteException {
			position = newPosition;
		}

		/** Turns the marker, in degrees. */
		public void setRotation(float degrees) throws RemoteException {
			rotation = degrees;
		}

		/** Sets the image (BitmapDescriptor.image). */
		public void setIcon(Object image) throws RemoteException {
			icon = image;
		}

		public void showInfoWindow() throws RemoteException {
			infoWindowShown = true;
		}
	}

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		position = options.position;
		title = options.title;
		icon = options.icon != null ? options.icon.image : null;
	}

	/** Removes the marker from the map. */
	public void remove() {
		map.markers.remove(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/** Degrees the marker is turned by. */
	public float getRotation() {
		return rotation;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
