/*
 * Forwards its bytes to bm unchanged; b() returns k.a's result for an empty string, like cu$1.
 */
package com.google.android.gms.common;

final class cu$2 extends bm {
    cu$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        byte[] result;
        result = k.a("");
        return result;
    }
}
