/*
 * Immutable SyncItem that native code creates and reads through static bridges, which pass items
 * as plain Object.
 */
package com.uc.base.sync;

import androidx.annotation.Nullable;

import unet.org.chromium.base.annotations.CalledByNative;

public class SyncItemImpl implements SyncItem {
  private @SyncItemType int type;
  private @SyncItemStatus int status;
  private DataItem data;

  SyncItemImpl(@SyncItemType int type, @SyncItemStatus int status, DataItem data) {
    this.type = type;
    this.status = status;
    this.data = data;
  }

  @CalledByNative
  static Object createSyncItem(@SyncItemType int type, @SyncItemStatus int status, Object data) {
    return new SyncItemImpl(type, status, (DataItem) data);
  }

  /**
   * Returns the data as Object so native code can hand it straight to the DataItemImpl bridges.
   */
  @CalledByNative
  static Object getSyncItemData(Object item) {
    return ((SyncItem)item).getData();
  }

  @CalledByNative
  static @SyncItemType int getSyncItemType(Object item) {
    return ((SyncItem)item).getType();
  }

  @Nullable
  @Override
  public DataItem getData() {
    return data;
  }

  @Override
  public int getStatus() {
    return status;
  }

  @Override
  public int getType() {
    return type;
  }
}
