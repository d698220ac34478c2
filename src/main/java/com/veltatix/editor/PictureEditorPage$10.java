/*
 * Forwards splice-panel events from SpliceFunctionFragment to the editor page. Selection changes
 * are posted to the page as tasks that apply the new splice layout. Start, stop, end, cancel and
 * confirm drive the caption helper and the top bar, and mode changes map each mode to a delayed
 * panel. Hide and show form a pair: hide records the operation box's visibility in
 * savedVisibility, and show makes the box visible again only if it was visible at that hide.
 */
package com.veltatix.editor;

import androidx.fragment.app.Fragment;

import com.veltatix.editor.splice.SpliceFunctionFragment;
import com.veltatix.engine.bean.SpliceInfo;

class PictureEditorPage$10 extends SpliceFunctionFragment.SpliceCallback {
   /**
    * Operation box visibility captured by onSpliceHide; it starts at 0 (VISIBLE), so a show before
    * any hide also makes the box visible.
    */
   private int savedVisibility;
   final PictureEditorPage page;

   PictureEditorPage$10(PictureEditorPage page) {
      this.page = page;
   }

   @Override
   public void onSpliceSelected(final SpliceInfo info) {
      // The splice info is not applied during the callback itself; it is captured and applied when
      // the page runs the posted task.
      Runnable task = new Runnable() {
         @Override
         public void run() {
            PictureEditorPage$10.this.page.applySpliceInfo(info);
         }
      };
      this.page.postTask(task);
   }

   @Override
   public void onSpliceStart() {
      this.page.setTopBarVisible(true);
   }

   @Override
   public void onSpliceStop() {
      this.page.captionHelper.clearSelection();
   }

   @Override
   public void onSpliceEnd(boolean hideTopBar) {
      PictureEditorPage page = this.page;
      // Caption editing restarts on every end, but the top bar is hidden only when the caller asks
      // for it.
      page.captionHelper.startCaptionEdit();
      if (hideTopBar) {
         page.setTopBarVisible(false);
      }

   }

   @Override
   public void onSpliceCancel() {
      this.page.captionHelper.updateMinScale();
   }

   @Override
   public void onSpliceConfirm() {
      PictureEditorPage page = this.page;
      // Order is commit, then recompute the caption minimum scale, then save a record, so the save
      // comes after the splice is committed.
      PictureEditorPage.commitSplice(page);
      page.captionHelper.updateMinScale();
      page.presenter.saveRecord();
   }

   @Override
   public void onSpliceShow() {
      // Restores only a box that was VISIBLE (0) at the last hide; a box that was INVISIBLE or
      // GONE stays as it is.
      if (this.savedVisibility == 0) {
         this.page.operationBox.setVisibility(0);
      }

   }

   @Override
   public void onSpliceHide() {
      PictureEditorPage page = this.page;
      this.savedVisibility = page.operationBox.getVisibility();
      if (this.savedVisibility == 0) {
         // INVISIBLE (4) keeps the box's layout space, unlike GONE.
         page.operationBox.setVisibility(4);
      }

   }

   @Override
   public void onSpliceModeChanged(int newMode, int oldMode) {
      // The same mode twice changes nothing. Modes 0 and 4 open panel 226, 1 opens 188 and 2 opens
      // 148, all with false; mode 3 opens 204 with true while the shown splice fragment is editing
      // an item, and 148 with true otherwise. Any other mode, or mode 3 without a splice fragment
      // shown, leaves the panels alone.
      if (newMode != oldMode) {
         PictureEditorPage page = this.page;
         if (newMode != 0) {
            if (newMode != 1) {
               if (newMode != 2) {
                  if (newMode != 3) {
                     if (newMode == 4) {
                        page.showPanelDelayed(226, false, (Runnable)null);
                     }
                  } else {
                     Fragment showFragment = page.bottomContainer.getShowFragment();
                     if (showFragment instanceof SpliceFunctionFragment) {
                        SpliceFunctionFragment fragment = (SpliceFunctionFragment)showFragment;
                        if (fragment.isEditingItem()) {
                           // Passes a no-op callback here instead of null.
                           page.showPanelDelayed(204, true, new Runnable() {
                              @Override
                              public void run() {
                              }
                           });
                        } else {
                           page.showPanelDelayed(148, true, (Runnable)null);
                        }
                     }
                  }
               } else {
                  page.showPanelDelayed(148, false, (Runnable)null);
               }
            } else {
               page.showPanelDelayed(188, false, (Runnable)null);
            }
         } else {
            page.showPanelDelayed(226, false, (Runnable)null);
         }
      }

   }

   @Override
   public void onSpliceAction(int newMode, int oldMode, Runnable callback) {
      // Both modes are ignored; it always opens panel 204 with true and hands on the caller's
      // callback.
      this.page.showPanelDelayed(204, true, callback);
   }
}
