package com.google.android.gms.common;

/**
 * Stand-in for Play services' shrunk holder of a byte string, which the X$N classes of this
 * package extend: it keeps the bytes it is made with; b() gives them and subclasses override it.
 */
abstract class bm {

	private final byte[] a;

	bm(byte[] bytes) {
		a = bytes;
	}

	protected byte[] b() {
		return a;
	}
}
