package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for the maps' shrunk CameraUpdate: a move of the camera from one position to another.
 * CameraUpdate is its readable name.
 */
public class a_2 {

	interface Move {
		CameraPosition from(CameraPosition position);
	}

	final Move move;

	a_2(Move move) {
		this.move = move;
	}
}
