package com.almezo.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.atalc.patc.admin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ATC_Admin";
  public static final int VERSION_CODE = 1351;
  public static final String VERSION_NAME = "8.25k";
  public static final String app_name = "American Supervisor";
  public static final String app_title = "American Supervisor";
  public static final String DB_NAME = "almezo.db";
  public static final long TIMESTAMP = 1647554279519L;
}
