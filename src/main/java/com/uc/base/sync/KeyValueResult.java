/*
 * Outcome of a key-value request: a nullable message, a nullable key-value map and the operation
 * type code.
 */
package com.uc.base.sync;

import androidx.annotation.Nullable;

import java.util.Map;

@SuppressWarnings({ "unused", "Unused" })
public interface KeyValueResult {

  @Nullable
  String getMessage();

  @Nullable
  Map<String, String> getItems();

  @KeyValueRequestType
  int getResult();
}
