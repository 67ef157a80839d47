/*
 * Extends bm, forwarding its byte array to the base constructor and overriding b to return k.a's
 * result.
 */
package com.google.android.gms.common;

final class ch$1 extends bm {
    ch$1(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
