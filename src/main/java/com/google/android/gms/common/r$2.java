/*
 * Forwards its bytes to bm's constructor and answers b() with k.a's returned array.
 */
package com.google.android.gms.common;

final class r$2 extends bm {

    r$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
