/*
 * Built like cf$1: it hands its bytes to bm, and b returns k.a of an empty string.
 */
package com.google.android.gms.common;

final class cf$2 extends bm {
    cf$2(byte[] emptyBytes) {
        super(emptyBytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
