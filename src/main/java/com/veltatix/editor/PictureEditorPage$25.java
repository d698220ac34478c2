/*
 * Resets the page's panels through the static PictureEditorPage.resetPanels, wrapped as a Runnable
 * so it can be posted or delayed.
 */
package com.veltatix.editor;

class PictureEditorPage$25 implements Runnable {
   final PictureEditorPage page;

   PictureEditorPage$25(PictureEditorPage page) {
      this.page = page;
   }

   @Override
   public void run() {
      PictureEditorPage.resetPanels(this.page);
   }
}
