/*
 * Reacts to the mosaic menu. A change hides the bottom container, resets the panels and returns
 * the magnifier to display mode 0. Scale drags show the magnifier at the new brush size. Once a
 * drag finishes, only the magnifier overlay is turned off after 300 ms, and the view itself stays
 * visible.
 */
package com.veltatix.editor;

import com.veltatix.editor.view.ImageMagnifyView;

import app.mosaic.MosaicMenuFragment;

class PictureEditorPage$13 extends MosaicMenuFragment.MosaicListener {
   private final Runnable hideRunnable = new Runnable() {
      @Override
      public void run() {
         PictureEditorPage$13.this.page.magnifyView.setMagnifierVisible(false);
      }
   };
   final PictureEditorPage page;

   PictureEditorPage$13(PictureEditorPage page) {
      this.page = page;
   }

   @Override
   public void onChanged(boolean changed) {
      PictureEditorPage page = this.page;
      page.bottomHelper.hideContainer();
      PictureEditorPage.resetPanels(page);
      page.magnifyView.setDisplayMode(0);
   }

   @Override
   public void onScaleChanged(float size, boolean started, boolean finished) {
      PictureEditorPage page = this.page;
      // Both flags may be set in one call; the magnifier is then shown and its hide scheduled at
      // once.
      if (started) {
         ImageMagnifyView view = page.magnifyView;
         if (view.getVisibility() != 0) {
            view.setVisibility(0);
         }

         page.magnifyView.setMagnifierVisible(true);
      }

      if (finished) {
         page.magnifyView.removeCallbacks(this.hideRunnable);
         page.magnifyView.postDelayed(this.hideRunnable, 300L);
      }

      page.magnifyView.setBrushSize(size);
   }
}
