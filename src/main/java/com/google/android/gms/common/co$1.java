/*
 * Passes its bytes to bm and overrides b() to return k.a applied to a constant string.
 */
package com.google.android.gms.common;

final class co$1 extends bm {
    co$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
