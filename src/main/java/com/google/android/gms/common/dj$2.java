/*
 * Same shape as dj$1: the constructor forwards the bytes to the superclass, and b returns k.a of a
 * constant literal.
 */
package com.google.android.gms.common;

final class dj$2 extends bm {
    dj$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
