/*
 * Hands its byte array upward, overriding b to return k.a of a fixed literal.
 */
package com.google.android.gms.common;

final class bp$2 extends bm {
    bp$2(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
