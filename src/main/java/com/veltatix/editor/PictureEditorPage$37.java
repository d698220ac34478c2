/*
 * Defers a showPanelDelayed call, holding the panel id, flag and callback given at construction,
 * so the same panel request can run later.
 */
package com.veltatix.editor;

class PictureEditorPage$37 implements Runnable {
   final boolean animate;
   final Runnable callback;
   final PictureEditorPage page;
   final int panelId;

   PictureEditorPage$37(PictureEditorPage page, int panelId, boolean animate, Runnable callback) {
      this.page = page;
      this.panelId = panelId;
      this.animate = animate;
      this.callback = callback;
   }

   @Override
   public void run() {
      boolean animate = this.animate;
      Runnable callback = this.callback;
      this.page.showPanelDelayed(this.panelId, animate, callback);
   }
}
