/*
 * Receives a finished key-value request together with its result.
 */
package com.uc.base.sync;

public interface KeyValueCallback {

  void handle(SyncRequest request, KeyValueResult result);
}
