package com.google.android.gms.maps;

/**
 * Stand-in for the maps UiSettings (shrunk setters): the map's own buttons and gestures. The plain
 * map has none, so these change nothing.
 */
public final class UiSettings {

	UiSettings() {
	}

	public void a() {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}
}
