package com.veltatix.editor;

class PictureEditorPage$35 implements Runnable {
   final PictureEditorPage page;

   PictureEditorPage$35(PictureEditorPage page) {
      this.page = page;
   }

   @Override
   public void run() {
      // Deferred preview-ready handling.
      PictureEditorPage.onPreviewReady(this.page);
   }
}
