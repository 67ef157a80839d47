/*
 * Hands the constructor's bytes straight to bm and overrides b() to return whatever k.a produces
 * for an empty string.
 */
package com.google.android.gms.common;

final class cu$1 extends bm {
    cu$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        byte[] result;
        result = k.a("");
        return result;
    }
}
