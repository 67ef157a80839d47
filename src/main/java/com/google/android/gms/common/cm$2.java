/*
 * Subclass of bm that hands its bytes to bm and overrides b() with k.a's result.
 */
package com.google.android.gms.common;

final class cm$2 extends bm {
    cm$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
