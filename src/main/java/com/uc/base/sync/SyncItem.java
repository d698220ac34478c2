/*
 * One change to sync: its nullable data, a status code and an add, update or delete type.
 */
package com.uc.base.sync;

import androidx.annotation.Nullable;

@SuppressWarnings({ "unused", "Unused" })
public interface SyncItem {
  @Nullable
  DataItem getData();

  @SyncItemStatus
  int getStatus();

  @SyncItemType
  int getType();
}
