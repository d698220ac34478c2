/*
 * KeyValueResult built from native output; it rebuilds the flat alternating key and value array
 * into a map.
 */
package com.uc.base.sync;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class KeyValueResultImpl implements KeyValueResult {
  @KeyValueRequestType
  private int result;
  private String message;
  private Map<String, String> items;

  KeyValueResultImpl(@KeyValueRequestType int result, @SyncStatus int code, String message, Object[] items) {
    this.result = result;
    this.message = message;
    // A null array leaves items null rather than an empty map.
    if (items == null) {
      return;
    }
    this.items = new HashMap<>();
    // Pairs slots 2i and 2i+1. With an odd length the last slot is dropped, so 5 slots give 2
    // entries, and a repeated key keeps its later value.
    for (int i = 0; i < items.length / 2; i++) {
      this.items.put((String) items[2 * i], (String) items[2 * i + 1]);
    }
  }

  @Nullable
  @Override
  public String getMessage() {
    return message;
  }

  @Nullable
  @Override
  public Map<String, String> getItems() {
    return items;
  }

  @KeyValueRequestType
  @Override
  public int getResult() {
    return result;
  }
}
