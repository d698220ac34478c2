/*
 * Empty marker type that SyncSdk returns for each cached sync client.
 */
package com.uc.base.sync;

@SuppressWarnings({ "unused", "Unused" })
public interface SyncClient {
}
