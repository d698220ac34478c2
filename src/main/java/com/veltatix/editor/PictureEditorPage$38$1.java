/*
 * Finishes a panel change. When show is set it recomputes the caption minimum scale, otherwise the
 * caption view size, and then calls onPanelShown. A non-null callback also makes the operation box
 * visible and touchable before it runs.
 */
package com.veltatix.editor;

class PictureEditorPage$38$1 implements Runnable {
   final PictureEditorPage$38 owner;

   PictureEditorPage$38$1(PictureEditorPage$38 owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      PictureEditorPage$38 owner = this.owner;
      if (owner.show) {
         owner.page.captionHelper.updateMinScale();
      } else {
         owner.page.captionHelper.updateViewSize();
      }

      PictureEditorPage.onPanelShown(owner.page);
      // With a null callback, the operation box's visibility and touch state are left unchanged.
      if (owner.callback != null) {
         owner.page.operationBox.setVisibility(0);
         owner.page.operationBox.setTouchEnabled(true);
         owner.callback.run();
      }

   }
}
