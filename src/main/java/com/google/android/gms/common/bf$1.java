/*
 * Passes a byte array up to bm and overrides b to return the bytes k.a produces.
 */
package com.google.android.gms.common;

final class bf$1 extends bm {

    bf$1(byte[] bs) {
        super(bs);
    }

    @Override
    protected final byte[] b() {
        String input = "";
        byte[] result = k.a(input);
        return result;
    }
}
