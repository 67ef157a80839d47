/*
 * Passes its byte array up to bm and supplies b() from k.a.
 */
package com.google.android.gms.common;

final class cj$2 extends bm {
    cj$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
