/*
 * Hands its byte array to bm's constructor and answers b with the result of k.a.
 */
package com.google.android.gms.common;

final class bf$2 extends bm {

    bf$2(byte[] bs) {
        super(bs);
    }

    @Override
    protected final byte[] b() {
        String input = "";
        byte[] result = k.a(input);
        return result;
    }
}
