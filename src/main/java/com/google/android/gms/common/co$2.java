/*
 * Same shape as co$1: forwards bytes to bm, and b() returns k.a of a constant.
 */
package com.google.android.gms.common;

final class co$2 extends bm {
    co$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
