/*
 * Defers the page's onPreviewReady call, holding the editor and bitmap given at construction and
 * passing them on when the task runs.
 */
package com.veltatix.editor;

import android.graphics.Bitmap;

import com.veltatix.engine.core.ContainerEffectEditor;

class PictureEditorPage$35 implements Runnable {
   final PictureEditorPage page;
   final ContainerEffectEditor editor;
   final Bitmap bitmap;

   PictureEditorPage$35(PictureEditorPage page, ContainerEffectEditor editor, Bitmap bitmap) {
      this.page = page;
      this.editor = editor;
      this.bitmap = bitmap;
   }

   @Override
   public void run() {
      this.page.onPreviewReady(this.editor, this.bitmap);
   }
}
