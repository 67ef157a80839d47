/*
 * Passes its bytes to bm's constructor and overrides b to return whatever k.a yields.
 */
package com.google.android.gms.common;

final class bc$2 extends bm {

    bc$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
