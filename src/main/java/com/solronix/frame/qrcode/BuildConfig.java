package com.solronix.frame.qrcode;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solronix.frame.qrcode";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2020061800;
  public static final String VERSION_NAME = "1.0.2";
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.solronix.frame.qrcode";
}
