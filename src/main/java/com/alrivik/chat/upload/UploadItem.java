/*
 * Mutable description of an upload: url, name, size and MIME type. Each is nullable and stays null
 * until its setter is called.
 */
package com.alrivik.chat.upload;

import org.jetbrains.annotations.Nullable;

public final class UploadItem extends UploadItemBase {
   @Nullable
   private String url;
   @Nullable
   private String name;
   @Nullable
   private Long size;
   @Nullable
   private String mimeType;

   @Nullable
   public final String getUrl() {
      return this.url;
   }

   @Nullable
   public final String getName() {
      return this.name;
   }

   @Nullable
   public final Long getSize() {
      return this.size;
   }

   @Nullable
   public final String getMimeType() {
      return this.mimeType;
   }

   /**
    * Setters accept null and overwrite the field without checks.
    */
   public final void setUrl(@Nullable String u) {
      this.url = u;
   }

   public final void setName(@Nullable String n) {
      this.name = n;
   }

   public final void setSize(@Nullable Long s) {
      this.size = s;
   }

   public final void setMimeType(@Nullable String t) {
      this.mimeType = t;
   }
}
