/*
 * Subclass that passes its byte array to the superclass constructor and overrides b.
 */
package com.google.android.gms.common;

final class bx$2 extends bm {

  bx$2(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] b() {
    return k.a("");
  }
}
