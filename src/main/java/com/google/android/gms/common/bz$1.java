/*
 * Subclass of bm that passes its constructor bytes to bm and makes b() return k.a's result.
 */
package com.google.android.gms.common;

final class bz$1 extends bm {
   bz$1(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return k.a("");
   }
}
