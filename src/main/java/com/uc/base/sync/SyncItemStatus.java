/*
 * Source-only int codes for the outcome of each item: 0 none, 1 success, 2 incoming changes, and 3
 * to 7 item errors.
 */
package com.uc.base.sync;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SyncItemStatus {
  int NONE = 0;
  int SYNC_SUCCESS = 1;
  int SYNC_INCOMING_CHANGES = 2;
  int ERROR_ID_MISSING = 3;
  int ERROR_FP_COLLISION = 4;
  int ERROR_ID_COLLISION = 5;
  int ERROR_MALFORM_ITEM = 6;
  int ERROR_CONTENT_OVER_LIMIT = 7;
}
