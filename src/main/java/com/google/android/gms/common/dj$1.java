/*
 * Passes its byte array to the superclass and overrides b to return k.a applied to a constant
 * literal.
 */
package com.google.android.gms.common;

final class dj$1 extends bm {
    dj$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
