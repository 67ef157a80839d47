/*
 * Subclass of bm that passes its byte array up and overrides b() with k.a's result.
 */
package com.google.android.gms.common;

final class bi$1
        extends bm {

    bi$1(byte[] currentSequence) {
        super(currentSequence);
    }

    @Override
    protected final byte[] b() {
        return k.a("");
    }
}
