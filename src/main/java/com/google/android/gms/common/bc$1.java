/*
 * Passes its bytes to bm's constructor and overrides b to return whatever k.a yields.
 */
package com.google.android.gms.common;

final class bc$1 extends bm {

    bc$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
