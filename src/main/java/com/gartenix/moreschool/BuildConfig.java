package com.gartenix.moreschool;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gartenix.moreschool";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "NorveTia";
  public static final String VERSION_NAME = "3.05.0";
  public static final int VERSION_CODE = 163;
}
