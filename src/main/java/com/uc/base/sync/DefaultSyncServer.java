/*
 * SyncServer returning the URL given at construction and a null query map, so callers must check
 * the query before iterating it.
 */
package com.uc.base.sync;

import java.util.Map;

class DefaultSyncServer implements SyncServer {
  final String url;

  DefaultSyncServer(SyncSdk sdk, String url) {
    this.url = url;
  }

  @Override
  public Map<String, String> getQuery() {
    return null;
  }

  @Override
  public String getUrl() {
    return url;
  }
}
