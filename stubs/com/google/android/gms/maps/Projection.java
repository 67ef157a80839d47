package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the maps Projection: Web Mercator at the camera's zoom (256 pixels for the world at
 * zoom 0), the camera target at the centre of the map's view.
 */
public final class Projection {

	private final CameraPosition camera;
	private final View view;

	Projection(CameraPosition camera, View view) {
		this.camera = camera;
		this.view = view;
	}

	/** The pixel of the position in the map's view. */
	public Point toScreenLocation(LatLng position) {
		double worldSize = 256 * Math.pow(2, camera.zoom);
		double x = (position.longitude - camera.target.longitude) / 360 * worldSize;
		double y = (mercator(camera.target.latitude) - mercator(position.latitude)) / (2 * Math.PI) * worldSize;
		int centreX = view != null ? view.getWidth() / 2 : 0;
		int centreY = view != null ? view.getHeight() / 2 : 0;
		return new Point(centreX + (int) Math.round(x), centreY + (int) Math.round(y));
	}

	private static double mercator(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}
}
