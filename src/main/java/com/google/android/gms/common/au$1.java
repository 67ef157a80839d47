/*
 * Hands its byte array to bm's constructor and overrides b to return k.a's result.
 */
package com.google.android.gms.common;

final class au$1 extends bm {
    au$1(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
