/*
 * Passes constructor bytes to bm and overrides b to return k.a's result.
 */
package com.google.android.gms.common;

final class m$2 extends bm {
    m$2(final byte[] inputBytes) {
        super(inputBytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
