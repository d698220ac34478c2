/*
 * Refreshes the caption helper's view size, then runs the page's first-frame handling, in that
 * order.
 */
package com.veltatix.editor;

class PictureEditorPage$27 implements Runnable {
   final PictureEditorPage page;

   PictureEditorPage$27(PictureEditorPage page) {
      this.page = page;
   }

   @Override
   public void run() {
      PictureEditorPage page = this.page;
      page.captionHelper.updateViewSize();
      PictureEditorPage.onFirstFrame(page);
   }
}
