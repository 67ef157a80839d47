package com.estimote.sdk.a;

import java.util.UUID;

/**
 * Stand-in for the beacon SDK's shrunk beacon characteristic ids.
 */
public final class e {

	/** The proximity UUID characteristic (an id made for the stand-in). */
	public static final UUID b = UUID.nameUUIDFromBytes("proximity UUID".getBytes());

	private e() {
	}
}
