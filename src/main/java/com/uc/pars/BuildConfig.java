package com.uc.pars;

public final class BuildConfig {

  public static final boolean DEBUG = false;

  public static final boolean UNET_NATIVE_ADAPTER = true;

  public static final boolean UC_BUILD_COMPASS_V8_AOT = true;
  public static final boolean UC_BUILD_COMPASS_ENABLE = true;
  public static final boolean UC_BUILD_EMBEDDED_ZIP = false;
  public static final boolean UC_BUILD_LOCALPACKAGE = false;
  public static final boolean UC_BUILD_PARS_EMBEDDED_STATS = false;
  public static final boolean UC_BUILD_PARS_EMBEDDED_NET = false;

  public static final boolean UC_BUILD_TRACE = false;
  public static final boolean UC_BUILD_DEBUG = false;
  public static final boolean UC_BUILD_PARS_DEBUG = false;
  public static final boolean UC_BUILD_DCHECK = false;
  public static final boolean UC_BUILD_PARS_DCHECK = false;
  public static final boolean UC_BUILD_PARS_LOG = false;
  public static final String BUILD_TYPE = "release";
  public static final boolean UC_BUILD_LOG = true;
  public static final boolean UC_BUILD_PARS_CHECK_INSTANCE = false;
  public static final boolean UC_BUILD_PARS_CHECK_CACHE_SIZE = false;

  public static final int UC_BUILD_LOG_LEVEL = 0;
  public static final String LIBRARY_PACKAGE_NAME = "com.uc.pars";
  public static final String UC_BUILD_PARS_VERSION = "3.1.11.0.250724103031";
  public static final String UC_BUILD_PARS_TIMESTAMP = "250724103036";
  public static final String UC_BUILD_PARS_REVISION = "93041f393f476b4a95674d8ed4de5410bc85040e";

}
