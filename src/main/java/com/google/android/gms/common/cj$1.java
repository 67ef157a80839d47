/*
 * Passes its byte array up to bm and supplies b() from k.a.
 */
package com.google.android.gms.common;

final class cj$1 extends bm {
    cj$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
