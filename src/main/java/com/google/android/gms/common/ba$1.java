/*
 * Subclass whose b returns bytes from one fixed-argument call.
 */
package com.google.android.gms.common;

final class ba$1 extends bm {
    @Override
    protected final byte[] b() {
        return k.a("");
    }

    ba$1(byte[] bytes) {
        super(bytes);
    }
}
