/*
 * Adds a caption through CaptionEventHelper and then, if the bottom container shows a
 * CaptionFragment, applies it and closes it; with any other fragment, only the caption is added.
 */
package com.veltatix.editor;

import androidx.fragment.app.Fragment;

import com.veltatix.editor.caption.view.CaptionFragment;
import com.veltatix.editor.utils.CaptionEventHelper;

class PictureEditorPage$6 implements Runnable {
   final PictureEditorPage page;

   PictureEditorPage$6(PictureEditorPage page) {
      this.page = page;
   }

   @Override
   public void run() {
      CaptionEventHelper.addCaption();
      Fragment showFragment = this.page.bottomContainer.getShowFragment();
      if (showFragment instanceof CaptionFragment) {
         ((CaptionFragment)showFragment).applyAndClose();
      }

   }
}
