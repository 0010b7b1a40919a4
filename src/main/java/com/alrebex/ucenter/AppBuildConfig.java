/*
 * Holds fixed build constants: debugging off, release build type, the flavor and version values.
 * BUILD_VERSION is sent as sdkVersion in CommonUtil's common request parameters.
 */
package com.alrebex.ucenter;

public final class AppBuildConfig {

  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.examplegroup.ucenter";

  public final static String BUILD_TYPE = "release";

  public final static String FLAVOR_NAME = "okhttp4";

  public final static int VERSION_CODE = 112;

  public final static String VERSION_NAME = "1.3.0";

  public final static String BUILD_VERSION = "1.3.0_202102210942";
}
