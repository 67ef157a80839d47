/*
 * Forwards bytes to the superclass; b yields k.a applied to a constant literal.
 */
package com.google.android.gms.common;

final class bs$1 extends bm {
    bs$1(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
