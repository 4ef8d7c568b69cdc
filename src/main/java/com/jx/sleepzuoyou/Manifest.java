/*
 * Exposes one compile-time permission string constant, JPUSH_MESSAGE, for code to reference.
 */
package com.jx.sleepzuoyou;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.jx.sleepzuoyou.permission.JPUSH_MESSAGE";
  }
}
