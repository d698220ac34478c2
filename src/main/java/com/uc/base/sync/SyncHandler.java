/*
 * Receives results of sync and list calls passed back from native code.
 */
package com.uc.base.sync;

public interface SyncHandler {
  void onSyncResult(SyncResult result);

  void onListResult(ListResult result);
}
