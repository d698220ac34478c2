package com.alrivik.feature.study.imagepicker;

import app.functions.BooleanCallback;

import java.util.List;

/**
 * Adapts a BooleanCallback to ImagePickResultListener.handleImageList, and the argument is
 * expected to be a List.
 */
public final class ImagePickListCallback implements BooleanCallback {
   public final ImagePickResultListener owner;

   public ImagePickListCallback(ImagePickResultListener owner0) {
      this.owner = owner0;
   }

   @Override
   public final Object invoke(Object p1) {
      ImagePickResultListener.handleImageList(this.owner, (List) p1);
      return null;
   }
}
