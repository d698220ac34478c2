/*
 * Deletes the files behind a list of media items on whatever thread runs it, then reports one
 * Boolean to a callback posted through ThreadManager.post with argument 2. All paths are gathered
 * first and then deleted one by one, so one failure does not stop the rest. TRUE is delivered
 * through SuccessCallbackTask and FALSE through an inline Runnable.
 */
package app.cleaner2;

import app.mediafile.DownloadItem2;
import app.mediafile.MediaItem;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import app.fileio2.FileUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DeleteFilesTask implements Runnable {
   public final List items;
   public final int scanType;
   public final int operation;
   public final ValueCallback callback;

   public DeleteFilesTask(List items, int scanType, int operation,
                          ValueCallback callback) {
      this.items = items;
      this.scanType = scanType;
      this.operation = operation;
      this.callback = callback;
   }

   @Override public final void run() {
      List selectedItems = this.items;
      int scanType = this.scanType;
      int operation = this.operation;
      ValueCallback cb = this.callback;
      ArrayList deletePaths = new ArrayList();
      // Every element must be a MediaItem; items whose baseFile is null add no path.
      for (MediaItem item : (List<MediaItem>) selectedItems) {
         DownloadItem2 download = item.baseFile;
         if (download != null) {
            deletePaths.add(download.path);
            // Only scan type 1 with operation TYPE_GROUP or TYPE_ALL also queues the item's
            // directories set, so a video with two directories yields three paths; other scan
            // types delete just the main path.
            if (scanType == 1) {
               if (operation == MediaConstants.TYPE_GROUP) {
                  Set<String> extras = download.directories;
                  if (extras != null && extras.size() > 0) {
                     deletePaths.addAll(extras);
                  }
               } else if (operation == MediaConstants.TYPE_ALL) {
                  Set<String> extras = download.directories;
                  if (extras != null && extras.size() > 0) {
                     deletePaths.addAll(extras);
                  }
               }
            }
         }
      }
      // An empty path list leaves failed false, so the task reports TRUE.
      Iterator it = deletePaths.iterator();
      boolean failed = false;
      while (it.hasNext()) {
         try {
            // A false return and any Throwable both count as failure, and the loop goes on with
            // the next path.
            if (!FileUtils2.deleteFile((String) it.next())) {
               failed = true;
            }
         } catch (Throwable ex) {
            ex.toString();
            failed = true;
         }
      }
      // Reports TRUE only if every deletion succeeded, otherwise FALSE.
      if (failed) {
         ThreadManager.post(2, new Runnable() {
            @Override public void run() {
               if (callback != null) {
                  callback.onReceiveValue(Boolean.FALSE);
               }
            }
         });
      } else {
         ThreadManager.post(2, new SuccessCallbackTask(cb));
      }
   }
}
