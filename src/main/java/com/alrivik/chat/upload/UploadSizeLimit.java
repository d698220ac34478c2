/*
 * Mutable width and height for an upload size limit. Each is nullable, so a side that is never set
 * stays null rather than 0.
 */
package com.alrivik.chat.upload;

import org.jetbrains.annotations.Nullable;

public final class UploadSizeLimit extends UploadSizeBase {
   @Nullable
   private Integer width;
   @Nullable
   private Integer height;

   @Nullable
   public final Integer getHeight() {
      return this.height;
   }

   @Nullable
   public final Integer getWidth() {
      return this.width;
   }

   /**
    * Setters store the value as given, with no range check.
    */
   public final void setHeight(@Nullable Integer h) {
      this.height = h;
   }

   public final void setWidth(@Nullable Integer w) {
      this.width = w;
   }
}
