package com.welvovio.uvpn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.welvovio.uvpn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 4077;
  public static final String VERSION_NAME = "5.3.0";
  public BuildConfig() {}
  public static final boolean DEBUG = false;
}
