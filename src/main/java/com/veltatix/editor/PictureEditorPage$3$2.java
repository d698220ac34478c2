/*
 * Checks a rendered frame's size. Only when the size is non-null with both sides positive does it
 * schedule the end of the preparing state 200 ms later on the placeholder image; frames of zero
 * size leave the placeholder in place.
 */
package com.veltatix.editor;

import com.veltatix.engine.core.data.NvSize;

import render.RenderResult;

class PictureEditorPage$3$2 implements Runnable {
   final RenderResult frame;
   final PictureEditorPage$3 owner;

   PictureEditorPage$3$2(PictureEditorPage$3 owner, RenderResult frame) {
      this.owner = owner;
      this.frame = frame;
   }

   @Override
   public void run() {
      NvSize size = this.frame.getSize();
      if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
         this.owner.page.holderImage.postDelayed(new PictureEditorPage$3$2$1(this), 200L);
      }

   }
}
