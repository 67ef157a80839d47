/*
 * Builds a map describing one beacon: its field b under "bid" and its SDK-estimated distance under
 * "bdist".
 */
package com.syvelio.ltp.beacons;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.Utils;
import com.syvelio.ltpapi.model.ObjectMap;

public class EstimoteUtils {

	public static double getRoundedDistance(Beacon beacon) {
		// The distance is rounded to two decimals, e.g. 1.23456 becomes 123.456, then rounds to
		// 123, then becomes 1.23.
		return Math.round(Utils.computeAccuracy(beacon) * 100.0) / 100.0;
	}
	
	public static ObjectMap populateNameAndDistance(Beacon beacon)
	{
		ObjectMap map = new ObjectMap();
		map.put("bid", beacon.b);
		map.put("bdist", getRoundedDistance(beacon));

		return map;	
	}
}
