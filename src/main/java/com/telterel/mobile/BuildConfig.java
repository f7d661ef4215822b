package com.telterel.mobile;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.summithealth.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 5317;
  public static final String VERSION_NAME = "6.10.0";
  public static final String AWSDK_URL = "https://telehealth.example";
  public static final Boolean FORCE_PORTRAIT = true;
  public static final String AWSDK_KEY = "YOUR_AWSDK_KEY";
  public static final boolean ENABLE_LOWER_ENVIRONMENT = false;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
  public static final boolean IS_HERMES_ENABLED = true;
}
