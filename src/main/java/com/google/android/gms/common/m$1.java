/*
 * Passes constructor bytes to bm and overrides b to return k.a's result.
 */
package com.google.android.gms.common;

final class m$1 extends bm {
    m$1(final byte[] inputBytes) {
        super(inputBytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
