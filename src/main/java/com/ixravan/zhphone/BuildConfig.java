package com.ixravan.zhphone;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fixim.zhphone";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.0.0.2";
  public static final int VERSION_CODE = 45;
}
