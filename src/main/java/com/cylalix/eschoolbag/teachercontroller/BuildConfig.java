package com.cylalix.eschoolbag.teachercontroller;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cylalix.eschoolbag.teachercontroller";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 287231116;
  public static final String VERSION_NAME = "2.8.7.231127";
}
