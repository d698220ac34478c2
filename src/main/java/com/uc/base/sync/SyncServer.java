/*
 * A sync endpoint: a base URL plus extra query parameters, which may be null.
 */
package com.uc.base.sync;

import java.util.Map;

public interface SyncServer {
  String getUrl();

  Map<String, String> getQuery();
}
