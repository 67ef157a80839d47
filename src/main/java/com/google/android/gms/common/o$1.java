/*
 * Passes the given bytes to the superclass constructor and overrides b to return whatever k.a
 * produces.
 */
package com.google.android.gms.common;

final class o$1 extends bm {
    o$1(final byte[] inputBytes) {
        super(inputBytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
