package com.alrebex.sc.stationsearch;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alrebex.sc.stationsearch";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.7.5";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "com.alrebex.sc.stationsearch";
}
