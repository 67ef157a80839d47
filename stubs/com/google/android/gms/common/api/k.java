package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' shrunk connection-failed listener of a client.
 */
public interface k {

	void a(ConnectionResult result);
}
