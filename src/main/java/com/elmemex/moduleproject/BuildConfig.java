package com.elmemex.moduleproject;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cx.tiantiansyj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_oppo";
  public static final int VERSION_CODE = 10011;
  public static final String VERSION_NAME = "2.1";
}
