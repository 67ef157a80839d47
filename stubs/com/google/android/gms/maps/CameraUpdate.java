package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for the maps CameraUpdate: a move of the camera from one position to another.
 */
public class CameraUpdate {

	interface Move {
		CameraPosition from(CameraPosition position);
	}

	final Move move;

	CameraUpdate(Move move) {
		this.move = move;
	}
}
