/*
 * Watches frames coming from the surface. A size change arms pendingUpdate, so the next frame runs
 * first-frame handling on the UI thread. While the page is preparing, frames with a valid texture
 * queue a size check on the render view that later reveals it. In picker mode 2, the first frame
 * without a magnifier bitmap is captured into one so the picked colour can be refreshed, and
 * frames with a positive texture are drawn into a showing magnifier.
 */
package com.veltatix.editor;

import android.graphics.Bitmap;

import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.editor.view.HomePageView;
import com.veltatix.engine.core.data.NvSize;

import render.RenderResult;

class PictureEditorPage$3 extends HomePageView.SurfaceFrameCallback {
   /**
    * Set by onSizeChanged and cleared by the next frame, so first-frame handling runs once per
    * size change.
    */
   private boolean pendingUpdate;
   final PictureEditorPage page;

   PictureEditorPage$3(PictureEditorPage page) {
      this.page = page;
   }

   @Override
   public void onRequestFrame() {
   }

   @Override
   public void onFrameAvailable(RenderResult frame) {
      if (this.pendingUpdate) {
         this.pendingUpdate = false;
         ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               PictureEditorPage.onFirstFrame(PictureEditorPage$3.this.page);
            }
         });
      }

      PictureEditorPage page = this.page;
      // A texture id of 0 passes this check but not the draw check below, which needs a value
      // above 0.
      if (page.isPreparing && frame.getTextureId() >= 0) {
         page.renderView.queueEvent(new PictureEditorPage$3$2(this, frame));
      }

      // Captures once only: after ensureBitmap, hasBitmap stops later frames. The bitmap is sized
      // to the frame, for example 1080x1920.
      if (page.magnifyView.getDisplayMode() == 2 && !page.magnifyView.hasBitmap()) {
         NvSize size = frame.getSize();
         Bitmap bitmap = page.magnifyView.ensureBitmap(size.getWidth(), size.getHeight());
         page.renderView.captureFrame(frame.getTextureId(), size.getWidth(), size.getHeight(), bitmap);
         // The colour refresh is posted to the magnifier view, so it runs after the capture call
         // has returned.
         page.magnifyView.post(new Runnable() {
            @Override
            public void run() {
               PictureEditorPage$3.this.page.magnifyView.refreshPickedColor();
            }
         });
      }

      if (frame.getTextureId() > 0 && page.magnifyView.isShowing()) {
         page.magnifyView.drawFrame(frame.getTextureId(), frame.getSize());
      }

   }

   @Override
   public void onSizeChanged(int width, int height) {
      this.pendingUpdate = true;
   }
}
