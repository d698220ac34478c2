/*
 * Hides the crop rectangle layout, then posts the crop layout setup to that view's queue, so the
 * setup runs on a later pass after the hide rather than inside this call.
 */
package com.veltatix.editor;

import android.view.View;

import com.veltatix.editor.crop.view.CropMenuView;

class PictureEditorPage$16 implements Runnable {
   final CropMenuView menuView;
   final PictureEditorPage page;

   PictureEditorPage$16(PictureEditorPage page, CropMenuView menuView) {
      this.page = page;
      this.menuView = menuView;
   }

   @Override
   public void run() {
      // hideViews takes an array; here it holds only the crop rectangle layout.
      View[] views = new View[1];
      PictureEditorPage page = this.page;
      views[0] = page.cutRectLayout;
      page.hideViews(views);
      page.cutRectLayout.post(new PictureEditorPage$16$1(this));
   }
}
