/*
 * Points the magnifier at the centre of the render view, passing that centre as both anchor and
 * touch point, together with the view, texture and picture sizes.
 */
package com.veltatix.editor;

import android.graphics.Point;

class PictureEditorPage$11 implements Runnable {
   final PictureEditorPage page;

   PictureEditorPage$11(PictureEditorPage page) {
      this.page = page;
   }

   @Override
   public void run() {
      int[] location = new int[2];
      PictureEditorPage page = this.page;
      page.renderView.getLocationOnScreen(location);
      // The centre is half the width and height truncated to int, so a 1081x720 view gives (540,
      // 360).
      Point center = new Point((int)((float)page.renderView.getWidth() / 2.0F), (int)((float)page.renderView.getHeight() / 2.0F));
      Point touchPoint = new Point(center);
      page.magnifyView.updateTouch(center, touchPoint, page.renderView.getSize(), page.renderView.getTextureSize(), page.renderView.getPictureSize());
   }
}
