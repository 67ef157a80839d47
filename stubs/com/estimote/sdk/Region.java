package com.estimote.sdk;

/**
 * Stand-in for the beacon SDK's Region. Made from an identifier alone, it holds every beacon.
 */
public class Region {

	/** The identifier. */
	public final String a;

	public Region(String identifier) {
		a = identifier;
	}

	@Override
	public String toString() {
		return "Region[" + a + "]";
	}
}
