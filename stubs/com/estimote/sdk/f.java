package com.estimote.sdk;

import java.util.List;

/**
 * Stand-in for the beacon SDK's shrunk ranging listener.
 */
public interface f {

	void onBeaconsDiscovered(Region region, List<Beacon> beacons);
}
