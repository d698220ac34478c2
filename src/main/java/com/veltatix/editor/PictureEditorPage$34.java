/*
 * Recomputes the caption helper's minimum scale, wrapped as a Runnable for callers that post or
 * delay it.
 */
package com.veltatix.editor;

class PictureEditorPage$34 implements Runnable {
   final PictureEditorPage page;

   PictureEditorPage$34(PictureEditorPage page) {
      this.page = page;
   }

   @Override
   public void run() {
      this.page.captionHelper.updateMinScale();
   }
}
