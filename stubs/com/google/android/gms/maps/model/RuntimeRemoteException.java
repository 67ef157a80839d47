package com.google.android.gms.maps.model;

import android.os.RemoteException;

/**
 * Stand-in for the maps RuntimeRemoteException: the unchecked wrapper of a RemoteException.
 */
public class RuntimeRemoteException extends RuntimeException {

	public RuntimeRemoteException(RemoteException cause) {
		super(cause);
	}
}
