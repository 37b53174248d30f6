/*
 * Holds the fully qualified name of the app's custom C2D_MESSAGE permission.
 */
package org.norvitia.buspay;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "org.norvitia.buspay.permission.C2D_MESSAGE";
  }
}
