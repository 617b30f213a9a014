/*
 * Holds one permission name as a constant string in a nested class.
 */
package com.brirofen.desireal;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.brirofen.desireal.permission.C2D_MESSAGE";
  }
}
