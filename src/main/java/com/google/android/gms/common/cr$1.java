/*
 * Passes a byte array to the parent constructor and overrides one byte-array-returning method.
 */
package com.google.android.gms.common;

final class cr$1 extends bm {
    cr$1(final byte[] buffer) {
        super(buffer);
    }
    
    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
