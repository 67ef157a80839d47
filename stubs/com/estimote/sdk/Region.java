package com.estimote.sdk;

/**
 * Stand-in for the beacon SDK's Region. Made from an identifier alone, it holds every beacon.
 */
public class Region {

	private final String identifier;

	public Region(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String toString() {
		return "Region[" + identifier + "]";
	}
}
