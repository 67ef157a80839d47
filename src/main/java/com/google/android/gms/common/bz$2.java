/*
 * Like bz$1, passes its bytes to bm and makes b() return k.a's result.
 */
package com.google.android.gms.common;

final class bz$2 extends bm {
   bz$2(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] b() {
      return k.a("");
   }
}
