package com.alrivik.files.scan;

import app.filedb.FileQueries;
import com.alrivik.files.util.TaskRunner2;

import java.util.List;

/**
 * Query callback that ignores the reported count and posts a dispatch of its stored path list,
 * with the publish flag true, to the shared listener hub.
 */
public final class ScanResultCallback implements FileQueries.ResultCallback {
   public final List paths;

   public ScanResultCallback(List paths) {
      this.paths = paths;
   }

   @Override
   public final void onResult(int arg) {
      ScanListenerHub hub = ScanListenerHub.SingletonHolder.getInstance();
      List paths = this.paths;
      synchronized (hub) {
         TaskRunner2.post(0, () -> ScanListenerHub.dispatchResult(hub, true, paths));
      }
   }
}
