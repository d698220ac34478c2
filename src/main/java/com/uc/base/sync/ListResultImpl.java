/*
 * Holds the status code, message and item list from a list call, storing the list reference it is
 * given.
 */
package com.uc.base.sync;

import androidx.annotation.Nullable;

import java.util.List;

@SuppressWarnings({ "unused", "Unused" })
public class ListResultImpl implements ListResult {
  int code;
  String message;
  // Null when native code returned no array, rather than an empty list.
  List<DataItem> items;

  ListResultImpl(@SyncStatus int code, String message, List<DataItem> items) {
    this.code = code;
    this.message = message;
    this.items = items;
  }

  @Nullable
  public List<DataItem> getItems() {
    return items;
  }

  @Nullable
  public String getMessage() {
    return message;
  }

  @SyncStatus
  public int getCode() {
    return code;
  }
}
