/*
 * Source-only annotation holding two default sizes: 32 * 1024 = 32768 for item data content and
 * 100 for sync items.
 */
package com.uc.base.sync;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DefaultSize {
  int ITEM_DATA_CONTENT_SIZE = 32 * 1024;
  int SYNC_ITEM_SIZE = 100;
}
