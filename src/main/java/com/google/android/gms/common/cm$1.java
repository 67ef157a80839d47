/*
 * Subclass of bm that hands its bytes to bm and overrides b() with k.a's result.
 */
package com.google.android.gms.common;

final class cm$1 extends bm {
    cm$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
