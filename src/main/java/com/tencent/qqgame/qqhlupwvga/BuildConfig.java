package com.tencent.qqgame.qqhlupwvga;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.qqgame.qqhlupwvga";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 49040;
  public static final String VERSION_NAME = "4.9.4";
}
