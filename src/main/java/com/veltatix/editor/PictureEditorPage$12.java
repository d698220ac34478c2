/*
 * Reacts to the filter menu. A change hides the bottom container and resets the panels. Brush-size
 * drags show the magnifier at the new size and hide it 300 ms after the drag finishes. Selection
 * changes switch the magnifier between display mode 0 and picker mode 2. The shared hideRunnable
 * is removed before each repost or show, so at most one hide is pending, and a new drag cancels a
 * scheduled one.
 */
package com.veltatix.editor;

import com.veltatix.editor.view.ImageMagnifyView;

import paint.menu.FilterFragment;

class PictureEditorPage$12 extends FilterFragment.FilterListener {
   /**
    * Hides the whole magnifier: GONE (8), with the magnifier, picker and cross overlays turned
    * off.
    */
   private final Runnable hideRunnable = new Runnable() {
      @Override
      public void run() {
         ImageMagnifyView view = PictureEditorPage$12.this.page.magnifyView;
         view.setVisibility(8);
         view.setMagnifierVisible(false);
         view.setPickerVisible(false);
         view.setCrossVisible(false);
         view.setMagnifierVisible(false);
      }
   };
   final PictureEditorPage page;

   PictureEditorPage$12(PictureEditorPage page) {
      this.page = page;
   }

   @Override
   public void onChanged(boolean started) {
      PictureEditorPage page = this.page;
      page.bottomHelper.hideContainer();
      PictureEditorPage.resetPanels(page);
   }

   @Override
   public void onSizeChanged(float size, boolean finished) {
      PictureEditorPage page = this.page;
      if (finished) {
         // Removing the runnable before reposting means repeated finished events only push the
         // hide back, so it runs 300 ms after the last one.
         page.magnifyView.removeCallbacks(this.hideRunnable);
         page.magnifyView.postDelayed(this.hideRunnable, 300L);
      } else {
         ImageMagnifyView view = page.magnifyView;
         // Cancels a hide left over from an earlier drag so the magnifier does not close in the
         // middle of this one.
         view.removeCallbacks(this.hideRunnable);
         if (view.getVisibility() != 0) {
            view.setVisibility(0);
         }

         page.magnifyView.setMagnifierVisible(true);
      }

      // The brush size is applied in both branches.
      page.magnifyView.setBrushSize(size);
   }

   @Override
   public void onSelectionChanged(boolean normalMode) {
      PictureEditorPage page = this.page;
      if (normalMode) {
         page.magnifyView.setDisplayMode(0);
         page.magnifyView.reset(true);
      } else {
         // Mode 2 shows the picker and cross overlays and resets playback; mode 0 resets the
         // magnifier instead.
         page.magnifyView.setDisplayMode(2);
         ImageMagnifyView view = page.magnifyView;
         view.removeCallbacks(this.hideRunnable);
         if (view.getVisibility() != 0) {
            view.setVisibility(0);
         }

         view.setPickerVisible(true);
         view.setCrossVisible(true);
         page.presenter.resetPlayback();
      }

   }
}
