/*
 * Source-only int codes telling which key-value operation a result belongs to: 0 none, 1 put, 2
 * get.
 */
package com.uc.base.sync;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface KeyValueRequestType {
  int NONE = 0;
  int PUT = 1;
  int GET = 2;
}
