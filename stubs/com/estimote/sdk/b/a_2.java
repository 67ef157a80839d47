package com.estimote.sdk.b;

/**
 * Stand-in for the beacon SDK's shrunk byte string made from hex.
 */
public class a_2 {

	private final byte[] bytes;

	private a_2(byte[] bytes) {
		this.bytes = bytes;
	}

	/** The bytes of the hex string. */
	public static a_2 a(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new a_2(bytes);
	}

	public byte[] b() {
		return bytes;
	}
}
