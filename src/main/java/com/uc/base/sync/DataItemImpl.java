/*
 * Immutable DataItem that native code builds and reads through static bridges; these bridges take
 * and return plain Object and cast it back to DataItem.
 */
package com.uc.base.sync;

import androidx.annotation.Nullable;

import unet.org.chromium.base.annotations.CalledByNative;

public class DataItemImpl implements DataItem {
  private Long itemId;
  private String fp;
  private byte[] content;

  /**
   * The primitive id is boxed here, so getId on an instance built by this constructor never
   * returns null.
   */
  DataItemImpl(long id, String fp, byte[] content) {
    this.itemId = id;
    this.fp = fp;
    this.content = content;
  }

  @CalledByNative
  static Object createDataItem(long id, String fp, byte[] content) {
    return new DataItemImpl(id, fp, content);
  }

  @CalledByNative
  static byte[] getDataItemContent(Object data) {
    return ((DataItem)data).getContent();
  }

  @CalledByNative
  static String getDataItemFp(Object data) {
    return ((DataItem)data).getFp();
  }

  @CalledByNative
  static long getDataItemId(Object data) {
    DataItem item = (DataItem)data;
    return item.getId() == null ? 0L : item.getId();
  }

  @Nullable
  @Override
  public byte[] getContent() {
    return content;
  }

  @Nullable
  @Override
  public String getFp() {
    return fp;
  }

  @Nullable
  @Override
  public Long getId() {
    return itemId;
  }
}
