/*
 * Selection request for the image picker. It holds a maximum count fixed at construction and an
 * optional, replaceable map of extra string parameters.
 */
package com.alrivik.chat.upload;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageSelectData {
   /**
    * Backs getExtras and setExtras, and stays null until setExtras is called.
    */
   @Nullable
   private Map<String,String> value;
   private final int maxCount;

   public ImageSelectData(int maxCount) {
      this.maxCount = maxCount;
   }

   public final int getMaxCount() {
      return this.maxCount;
   }

   @Nullable
   public final Map<String,String> getExtras() {
      return this.value;
   }

   public final void setExtras(@Nullable Map<String,String> value) {
      this.value = value;
   }

   @Override
   @NotNull
   public String toString() {
      return "SelectData(maxCount=" + this.maxCount + ")";
   }

   @Override
   public int hashCode() {
      return Integer.hashCode(this.maxCount);
   }

   /**
    * Only maxCount is compared, so two requests with maxCount 9 are equal even when their extras
    * differ; hashCode agrees with this.
    */
   @Override
   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof ImageSelectData)) {
         return false;
      }
      ImageSelectData selectData = (ImageSelectData)other;
      return this.maxCount == selectData.maxCount;
   }
}
