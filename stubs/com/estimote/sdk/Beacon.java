package com.estimote.sdk;

/**
 * Stand-in for the beacon SDK's Beacon: an id and how far it is from the device, in metres.
 */
public class Beacon {

	/** The id. */
	public final String b;

	final double distance;

	public Beacon(String id, double distance) {
		b = id;
		this.distance = distance;
	}

	@Override
	public String toString() {
		return "Beacon[" + b + ", " + distance + " m]";
	}
}
