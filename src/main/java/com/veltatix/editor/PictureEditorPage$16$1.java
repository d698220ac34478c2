/*
 * Lays out the crop overlay by passing the current editor, the render view, the crop rectangle
 * layout and the crop menu held by the outer task to CropHelper.initCropLayout.
 */
package com.veltatix.editor;

import com.veltatix.editor.crop.view.CropHelper;

class PictureEditorPage$16$1 implements Runnable {
   final PictureEditorPage$16 owner;

   PictureEditorPage$16$1(PictureEditorPage$16 owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      PictureEditorPage$16 owner = this.owner;
      CropHelper.initCropLayout(owner.page.presenter.getCurrentEditor(), owner.page.renderView, owner.page.cutRectLayout, owner.menuView);
   }
}
