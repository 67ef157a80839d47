/*
 * Same shape as au$1: bytes go to bm, and b returns k.a's output.
 */
package com.google.android.gms.common;

final class au$2 extends bm {
    au$2(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
