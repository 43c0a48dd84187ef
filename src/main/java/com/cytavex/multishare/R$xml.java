/*
 * Exposes the identifier of the mimetypes XML resource, which can be read through
 * Resources.getXml.
 */
package com.cytavex.multishare;

public final class R$xml {
  public static final int mimetypes = 0x7f050000;
}
