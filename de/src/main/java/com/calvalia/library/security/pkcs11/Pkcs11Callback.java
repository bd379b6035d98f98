/*
 * Single-method callback that receives a long session handle and returns a boolean result.
 */
package com.calvalia.library.security.pkcs11;

public interface Pkcs11Callback
{
  public boolean doCallback(long session);
}
