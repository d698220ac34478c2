/*
 * Adapts BooleanCallback so the list of item view models received by invoke goes, with the
 * captured listener, to ImagePickResultListener's static handleImageList; invoke always returns
 * Unit.INSTANCE.
 */
package com.alrivik.feature.study.imagepicker;

import app.functions.BooleanCallback;
import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel;
import kotlin.Unit;

import java.util.List;

public final class ImagePickListCallback implements BooleanCallback<List<BaseItemViewModel>, Unit> {
   public final ImagePickResultListener owner;

   public ImagePickListCallback(ImagePickResultListener owner0) {
      this.owner = owner0;
   }

   @Override
   public final Unit invoke(List<BaseItemViewModel> p1) {
      ImagePickResultListener.handleImageList(this.owner, p1);
      return Unit.INSTANCE;
   }
}
