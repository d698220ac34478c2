/*
 * Keeps splice child editors in line with undo and redo. After each successful undo or redo, it
 * visits every child of the parent splice editor. Each child whose player source differs from its
 * stored file path gets its proxy bitmap reloaded from disk, rendering cancelled, the proxy
 * applied at its scale and the file path reset. The splice layout is then updated from the splice
 * info, and when that reports a change, applying the info is queued on the render view.
 */
package com.veltatix.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.veltatix.editor.common.utils.EditRecordsManager;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.SpliceEditor;

class PictureEditorPage$7 extends EditRecordsManager.EditRecorderObserver {
   final PictureEditorPage page;

   PictureEditorPage$7(PictureEditorPage page) {
      this.page = page;
   }

   private void syncProxyPaths() {
      PictureEditorPage page = this.page;
      final SpliceEditor spliceEditor = page.presenter.getParentEditor();
      // Without a parent splice editor, nothing runs, including the layout update.
      if (spliceEditor != null) {
         int childCount = spliceEditor.getChildCount();

         for(int i = 0; i < childCount; ++i) {
            ContainerEffectEditor childEditor = spliceEditor.getChildEditor(i);
            if (childEditor != null) {
               EditorExtras extras = childEditor.getEditorExtras();
               if (extras != null) {
                  String compressPath = extras.getCompressPath();
                  String proxyPath = extras.getProxyPath();
                  String currentPath = childEditor.getPlayer().getSourcePath();
                  // Children with a null editor, null extras, or an empty compress, proxy or
                  // current path are skipped.
                  if (!TextUtils.isEmpty(compressPath) && !TextUtils.isEmpty(proxyPath) && !TextUtils.isEmpty(currentPath)) {
                     String filePath = extras.getFilePath();
                     // Only children whose player source differs from the stored file path are
                     // reloaded; children that already match are left alone.
                     if (!TextUtils.equals(currentPath, filePath)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(proxyPath);
                        // Rendering is cancelled before the proxy bitmap is swapped in.
                        childEditor.cancelRender();
                        // The proxy scale is truncated to int, so 2.7 becomes 2.
                        childEditor.applyBitmapProxy(bitmap, (int)extras.getProxyScale());
                        childEditor.setFilePath(filePath);
                     }
                  }
               }
            }
         }

         // The boolean from updateLayout decides whether the render view also gets the info; the
         // queued task reads the splice info again when it runs.
         if (page.spliceLayout.updateLayout(spliceEditor.getSpliceInfo())) {
            page.renderView.queueEvent(new Runnable() {
               @Override
               public void run() {
                  PictureEditorPage$7.this.page.applySpliceInfo(spliceEditor.getSpliceInfo());
               }
            });
         }
      }

   }

   @Override
   public void onUndo(boolean failed, Object record) {
      if (!failed) {
         this.syncProxyPaths();
      }

   }

   @Override
   public void onRedo(boolean failed, Object record) {
      if (!failed) {
         this.syncProxyPaths();
      }

   }
}
