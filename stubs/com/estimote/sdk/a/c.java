package com.estimote.sdk.a;

/**
 * Stand-in for the beacon SDK's shrunk callback of a write to a beacon.
 */
public interface c {

	void onCompleted(Object value);

	void onError();
}
