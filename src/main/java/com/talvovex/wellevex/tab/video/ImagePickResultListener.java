/*
 * Receives the image picker's result for the head-and-tail-frame chip. Only the first picked item
 * is used: it becomes one upload task tagged "ai_video" and is passed to the presenter widget's
 * upload list. A null or empty list changes nothing.
 */
package com.talvovex.wellevex.tab.video;

import com.talvovex.wellevex.WelleVexHelper;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;

import mellazo.upload.MellaZoTask;

import java.util.ArrayList;
import java.util.List;

public final class ImagePickResultListener implements ResultFilterCallback {
   public final ImagePickRunnable runnable;

   public ImagePickResultListener(ImagePickRunnable imagePickRunnable) {
      this.runnable = imagePickRunnable;
   }

   @Override // com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback
   public final boolean onResult(List list) {
      ImagePickRunnable imagePickRunnable = this.runnable;
      if (list != null && !list.isEmpty()) {
         ImagePickerItem imagePickerItem = (ImagePickerItem) list.get(0);
         WelleVexVideoTabPresenter welleVexVideoTabPresenter = imagePickRunnable.presenter;
         MellaZoTask buildImageRequest = WelleVexHelper.buildImageRequest(imagePickerItem, "ai_video");
         ArrayList<MellaZoTask> arrayList = new ArrayList<>();
         arrayList.add(buildImageRequest);
         // The one-element list goes in with false as the second argument, while template frames
         // and jump data pass true.
         WelleVexVideoTabPresenter.getWidget(welleVexVideoTabPresenter).getUploadWidget().setFileItems(arrayList, false);
         // Both paths return false, whether or not an image was used.
         return false;
      }
      return false;
   }
}
