/*
 * Receives the decoded preview bitmap and, on the UI thread, hands it to the engine, starts
 * editing the image list in the page's edit mode and enables the complete button. The work is
 * dropped when the page is released or its Activity is finishing or destroyed, so a late decode
 * does not touch a closed screen. The timestamp is compared against SystemClock.uptimeMillis.
 */
package com.veltatix.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.webkit.ValueCallback;

import com.veltatix.base.utils.ThreadUtils;

import java.util.List;

import engine.EditorEngine;

class PictureEditorPage$24 implements ValueCallback<Bitmap> {
   final List imageInfoList;
   final PictureEditorPage page;
   final long timestamp;

   PictureEditorPage$24(PictureEditorPage page, long timestamp, List imageInfoList) {
      this.page = page;
      this.timestamp = timestamp;
      this.imageInfoList = imageInfoList;
   }

   @Override
   public void onReceiveValue(final Bitmap bitmap) {
      ThreadUtils.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            PictureEditorPage$24 callback = PictureEditorPage$24.this;
            // The page's context is cast to Activity, so the page must be hosted with an Activity
            // context.
            if (!callback.page.isReleased && !((Activity)callback.page.getContext()).isFinishing() && !((Activity)callback.page.getContext()).isDestroyed()) {
               StringBuilder message = new StringBuilder();
               message.append("usedTime=");
               message.append(SystemClock.uptimeMillis() - callback.timestamp);
               // The preview bitmap is set on the engine before editing starts.
               EditorEngine.INSTANCE.setPreviewBitmap(bitmap);
               callback.page.presenter.startEditing(callback.imageInfoList, callback.page.editParams.getEditMode());
               callback.page.completeButton.setEnabled(true);
            }

         }
      });
   }
}
