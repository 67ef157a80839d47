package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.d;
import com.google.android.gms.maps.model.f;
import com.google.android.gms.maps.model.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps GoogleMap, with its readable and shrunk member names: a plain map that
 * draws nothing but keeps what is put on it (markers, circles, lines, camera, map type) and hands
 * taps, which a run or a test makes with clickMap and clickMarker, to the app's listeners.
 */
public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<d> circles = new ArrayList<d>();
	public final List<g> polylines = new ArrayList<g>();

	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private int mapType = MAP_TYPE_NORMAL;
	private final UiSettings uiSettings = new UiSettings();
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	/** The view the map shows in, set by its fragment. */
	View view;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public f a(MarkerOptions options) {
		return addMarker(options);
	}

	public d a(CircleOptions options) {
		d circle = new d(this, options);
		circles.add(circle);
		return circle;
	}

	public g addPolyline(PolylineOptions options) {
		g polyline = new g(this, options);
		polylines.add(polyline);
		return polyline;
	}

	public g a(PolylineOptions options) {
		return addPolyline(options);
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void a(int type) {
		setMapType(type);
	}

	public int getMapType() {
		return mapType;
	}

	/** The camera position. */
	public CameraPosition a() {
		return camera;
	}

	/** Moves the camera. */
	public void a(a_2 update) {
		camera = update.move.from(camera);
	}

	/** Animates the camera: the plain map just moves it. */
	public void b(a_2 update) {
		a(update);
	}

	public UiSettings b() {
		return uiSettings;
	}

	public Projection c() {
		return new Projection(camera, view);
	}

	/** Padding around the map's controls; the plain map has none, so this changes nothing. */
	public void a(int left, int top, int bottom) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** A tap on the map at the point. */
	public void clickMap(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** A tap on the marker; returns the listener's answer (false without one). */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
