package com.cylalix.eschoolbag.mobclass;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.cylalix.eschoolbag.mobclass";
  public static final String BUILD_TYPE = "release";
  public static final int ENVIRONMENT = 1;
}
