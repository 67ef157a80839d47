package com.estimote.sdk;

/**
 * Stand-in for the beacon SDK's shrunk service-ready callback of a_2.connect.
 */
public interface g {

	void onServiceReady();
}
