/*
 * Extends bm, handing the given bytes to its constructor and overriding b() to return k.a's
 * result.
 */
package com.google.android.gms.common;

final class bw$1 extends bm {
  bw$1(byte[] d) {
    super(d);
  }

  @Override
  protected final byte[] b() {
    return k.a("");
  }
}
