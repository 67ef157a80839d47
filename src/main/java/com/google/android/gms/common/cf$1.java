/*
 * Passes its constructor bytes to bm, and b returns k.a applied to an empty string.
 */
package com.google.android.gms.common;

final class cf$1 extends bm {
    cf$1(byte[] emptyBytes) {
        super(emptyBytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
