package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Play services' shrunk string helper that the X$N classes of this package call.
 */
final class k {

	private k() {
	}

	/** The bytes of the string as it is (UTF-8). */
	static byte[] a(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
