/*
 * Abstract RequestAdapter subclass that only forwards the base URL and app key.
 */
package com.uc.dorrerix.upload;

public abstract class BaseRequestAdapter extends RequestAdapter {

  public BaseRequestAdapter(String baseUrl, String appKey) {
    super(baseUrl, appKey);
  }
}
