/*
 * Runnable that asks the mosaic panel's doodle draw view to refresh its drawing whenever it is
 * run.
 */
package com.brarelor.panel.mosaic;

public final class MosaicDoodleRefreshRunnable implements Runnable {

   public final MosaicPanel panel;

   public MosaicDoodleRefreshRunnable(MosaicPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void run() {
      int i = MosaicPanel.INIT_MARKER;
      this.panel.getDoodleDrawView().refreshDrawing();
   }
}
