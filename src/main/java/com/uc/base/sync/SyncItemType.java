/*
 * Source-only int codes for the kind of change: 0 none, 1 add, 2 update, 3 delete.
 */
package com.uc.base.sync;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SyncItemType {
  int NONE = 0;
  int ITEM_ADD = 1;
  int ITEM_UPDATE = 2;
  int ITEM_DELETE = 3;
}
