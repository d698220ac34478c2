/*
 * Read-only view of a sync record: nullable content bytes, fp string and id.
 */
package com.uc.base.sync;

import androidx.annotation.Nullable;

@SuppressWarnings({ "unused", "Unused" })
public interface DataItem {
  @Nullable
  byte[] getContent();

  @Nullable
  String getFp();

  @Nullable
  Long getId();

}
