/*
 * Album picker fixed to the "image" type, which it passes to BaseAlbumPicker.
 */
package com.alrivik.chat.upload;

public final class ImageAlbumPicker extends BaseAlbumPicker {
   public ImageAlbumPicker() {
      super("image");
   }
}
