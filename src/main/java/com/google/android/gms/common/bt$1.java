/*
 * Subclass of bm passing constructor bytes to bm unchanged; b() returns k.a's result instead.
 */
package com.google.android.gms.common;

final class bt$1 extends bm {
    bt$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
