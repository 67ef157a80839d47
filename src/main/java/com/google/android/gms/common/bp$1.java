/*
 * Passes its bytes to the superclass; b returns k.a of a constant string.
 */
package com.google.android.gms.common;

final class bp$1 extends bm {
    bp$1(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
