/*
 * Posts the finishing step to the page instead of running it now, so it happens on a later pass;
 * that step reads show and callback back from this object.
 */
package com.veltatix.editor;

class PictureEditorPage$38 implements Runnable {
   final Runnable callback;
   final PictureEditorPage page;
   final boolean show;

   PictureEditorPage$38(PictureEditorPage page, boolean show, Runnable callback) {
      this.page = page;
      this.show = show;
      this.callback = callback;
   }

   @Override
   public void run() {
      PictureEditorPage$38$1 task = new PictureEditorPage$38$1(this);
      this.page.post(task);
   }
}
