/*
 * Removes a file's row from the MediaStore by matching the _data column to the stored path. Media
 * type 0 uses the images table, and every other value uses the video table.
 */
package app.cleaner2;

import android.net.Uri;
import android.provider.MediaStore;

import app.context2.AppContextHolder;

public final class MediaDeleteTask implements Runnable {
   public final int mediaType;
   public final String filePath;

   public MediaDeleteTask(int mediaType,
                          String filePath) {
      this.mediaType = mediaType;
      this.filePath = filePath;
   }

   @Override public final void run() {
      String filePath = this.filePath;
      int mediaType = this.mediaType;
      // Any Throwable from getting the context or from delete is swallowed, so the task gives no
      // sign of whether a row was removed.
      try {
         Uri uri;
         // onDeleteResult passes its scan type here: 0 for images and 1 for videos.
         if (mediaType == 0) {
            uri = MediaStore.Images.Media.getContentUri("external");
         } else {
            uri = MediaStore.Video.Media.getContentUri("external");
         }
         String[] whereArgs = {
            filePath
         };
         AppContextHolder.getContext().getContentResolver()
            .delete(uri, "_data=?", whereArgs);
      } catch (Throwable ignored) {
      }
   }
}
