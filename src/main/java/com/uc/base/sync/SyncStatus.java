/*
 * Source-only int status codes for sync calls: 0 means OK, and 1 to 3 are errors.
 */
package com.uc.base.sync;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SyncStatus {
  int OK = 0;
  int ERR_ERROR = 1;
  int ERR_UPDATE = 2;
  int ERR_CONFLICT = 3;
}
