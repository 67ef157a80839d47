package com.estimote.sdk;

import java.util.List;

/**
 * Stand-in for the beacon SDK's shrunk monitoring listener.
 */
public interface e {

	void onEnteredRegion(Region region, List<Beacon> beacons);

	void onExitedRegion(Region region);
}
