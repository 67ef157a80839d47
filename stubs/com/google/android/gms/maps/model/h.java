package com.google.android.gms.maps.model;

import android.os.RemoteException;

/**
 * Stand-in for the maps' shrunk unchecked wrapper of a RemoteException.
 */
public class h extends RuntimeException {

	public h(RemoteException cause) {
		super(cause);
	}
}
