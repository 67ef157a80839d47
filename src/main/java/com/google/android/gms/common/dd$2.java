package com.google.android.gms.common;

/**
 * Subclass of bm whose bytes come from k.
 */
final class dd$2 extends bm {
  dd$2(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] b() {
    return k.a("");
  }
}
