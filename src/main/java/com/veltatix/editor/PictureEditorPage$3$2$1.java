/*
 * Ends the preparing state: while the page is still preparing, it clears the flag, makes the
 * render view fully opaque and hides the placeholder image if it is visible. Because of the flag
 * check, later runs do nothing.
 */
package com.veltatix.editor;

class PictureEditorPage$3$2$1 implements Runnable {
   final PictureEditorPage$3$2 owner;

   PictureEditorPage$3$2$1(PictureEditorPage$3$2 owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      PictureEditorPage$3$2 owner = this.owner;
      if (owner.owner.page.isPreparing) {
         owner.owner.page.isPreparing = false;
         owner.owner.page.renderView.setAlpha(1.0F);
         if (owner.owner.page.holderImage.getVisibility() == 0) {
            // INVISIBLE (4), not GONE, so the placeholder keeps its layout space.
            owner.owner.page.holderImage.setVisibility(4);
         }
      }

   }
}
