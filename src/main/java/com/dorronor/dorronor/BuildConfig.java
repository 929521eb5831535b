package com.dorronor.dorronor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alicegames.idle.rpg.dorronor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gplayNon_cheatsSd";
  public static final int VERSION_CODE = 84;
  public static final String VERSION_NAME = "1.0.38";
  // Field from product flavor: gplay
  public static final String FLAVOR_store = "gplay";
  public static final String STORE_NAME = "gplay";
  // Field from product flavor: non_cheats
  public static final String FLAVOR_cheats = "non_cheats";
  public static final boolean isCheatsEnabled = false;
  // Field from product flavor: sd
  public static final String FLAVOR_quality = "sd";
}
