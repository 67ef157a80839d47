/*
 * Subclass of bm that passes its byte array up and overrides b() with k.a's result.
 */
package com.google.android.gms.common;

final class bo$1
        extends bm {

    bo$1(byte[] source) {
        super(source);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
