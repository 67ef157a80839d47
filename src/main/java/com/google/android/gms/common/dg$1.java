/*
 * Extends bm, passing the constructor's byte array to bm and supplying b() from k.a.
 */
package com.google.android.gms.common;

final class dg$1 extends bm {

    dg$1(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
