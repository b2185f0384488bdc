package com.dalvanix.tower;

/**
 * Permission name constants. The JPush message permission uses the com.branetra prefix.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.branetra.permission.JPUSH_MESSAGE";
  }
}
