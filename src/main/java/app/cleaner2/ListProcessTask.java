/*
 * Runnable that, when run, hands its stored list to a newly created LocalVideoScanner's
 * scanLocalVideos, so the scan runs on whichever thread executes it.
 */
package app.cleaner2;

import local.video.LocalVideoScanner;

import java.util.List;

public final class ListProcessTask implements Runnable {
   public final List items;

   public ListProcessTask(List items) {
      this.items = items;
   }

   @Override public final void run() {
      List mediaList = this.items;
      LocalVideoScanner localVideoScanner = new LocalVideoScanner();
      localVideoScanner.scanLocalVideos(mediaList);
   }
}
