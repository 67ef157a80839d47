/*
 * Passes its bytes up to bm and overrides b() to return k.a's result.
 */
package com.google.android.gms.common;

final class r$1 extends bm {

    r$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
