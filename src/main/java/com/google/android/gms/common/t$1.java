/*
 * Subclass of bm that passes its constructor bytes to the superclass and overrides b with a call
 * to k.a.
 */
package com.google.android.gms.common;

final class t$1
  extends bm
{
  t$1(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected final byte[] b()
  {
    return k.a("");
  }
}
