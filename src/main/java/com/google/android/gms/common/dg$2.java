/*
 * Same shape as dg$1: forwards its byte array to bm and takes b() from k.a.
 */
package com.google.android.gms.common;

final class dg$2 extends bm {

    dg$2(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
