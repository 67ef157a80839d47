/*
 * Extends bm, passing the given bytes to its constructor; b() returns whatever k.a yields.
 */
package com.google.android.gms.common;

final class bw$2 extends bm {
  bw$2(byte[] d) {
    super(d);
  }

  @Override
  protected final byte[] b() {
    return k.a("");
  }
}
