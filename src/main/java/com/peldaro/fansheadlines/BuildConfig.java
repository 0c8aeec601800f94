package com.peldaro.fansheadlines;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peldaro.fansheadlines";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_360_1";
  public static final int VERSION_CODE = 80;
  public static final String VERSION_NAME = "6.0.7";
  public static final boolean LOG_DEBUG = false;
}
