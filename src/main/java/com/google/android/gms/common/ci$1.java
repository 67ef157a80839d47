package com.google.android.gms.common;

final class ci$1 extends bm {

  /** Creates an instance for the given bytes. */
  ci$1(byte[] data) {
    super(data);
  }

  @Override protected final byte[] b() {
    return k.a("");
  }
}
