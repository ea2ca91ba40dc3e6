package com.elmemex.ad;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.elmemex.ad";
  public static final String BUILD_TYPE = "release";
  public static final String applicationName = "天天收音机电台FM";
  public static final String GDT_APP_KEY = "YOUR_GDT_APP_KEY";
  public static final String GDT_SPLASH_ID = "YOUR_GDT_SPLASH_ID";
  public static final String GDT_NATIVE_ID = "YOUR_GDT_NATIVE_ID";
  public static final String GDT_BANNER_ID = "YOUR_GDT_BANNER_ID";
  public static final String GDT_INSERT_ID = "YOUR_GDT_INSERT_ID";
  public static final String TOUTIAO_APPID = "YOUR_TOUTIAO_APPID";
  public static final String TOUTIAO_NATIVE_ID = "YOUR_TOUTIAO_NATIVE_ID";
  public static final String TOUTIAO_SPLASH_ID = "YOUR_TOUTIAO_SPLASH_ID";
  public static final String TOUTIAO_BANNER_ID = "YOUR_TOUTIAO_BANNER_ID";
  public static final String TOUTIAO_INSERT_ID = "YOUR_TOUTIAO_INSERT_ID";
}
