/*
 * Fixed release-build constants for the kamenglib module: debugging off, with compile-time version
 * code and name.
 */
package com.solronix.kamenglib;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solronix.kamenglib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2020061800;
  public static final String VERSION_NAME = "0.0.1";
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.solronix.kamenglib";
}
