package com.uc.utest.pikachukit.constant;

/**
 * the table of Key used to bundle
 */
public interface BundleKey {

  /**
   * Every key is the empty string, so these keys cannot be told apart.
   */
  String PERFORMANCE_TYPE = "";

  String ACCESSIBILITY_DATA = "";

  String FILE_KEY = "";

  String DIR_KEY = "";

  String KEY_URL = "";

  String FRAGMENT_INDEX = "";
}
