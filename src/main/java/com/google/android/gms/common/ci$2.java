package com.google.android.gms.common;

final class ci$2 extends bm {

  /** Creates an instance for the given bytes. */
  ci$2(byte[] data) {
    super(data);
  }

  @Override protected final byte[] b() {
    return k.a("");
  }
}
