package com.dalvanix.tower;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.branetra";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "taxi";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "4.1";
  public static final boolean ISDEBUG = false;
}
