package com.oblaRio;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final Boolean TEST = false;
  public static final String APPLICATION_ID = "com.oblaRio";
  public static final String BUILD_TYPE = "demo";
  public static final String VERSION_NAME = "";
  public static final int VERSION_CODE = 1000;
}
