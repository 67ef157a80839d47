/*
 * Subclass of bm forwarding constructor bytes to bm, overriding b() to return k.a's output.
 */
package com.google.android.gms.common;

final class bt$2 extends bm {
    bt$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
