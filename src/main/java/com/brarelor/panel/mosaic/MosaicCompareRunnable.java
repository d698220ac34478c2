/*
 * Runnable that shows or hides the mosaic panel's compare view from the captured flag, true giving
 * VISIBLE and false giving GONE.
 */
package com.brarelor.panel.mosaic;

public final class MosaicCompareRunnable implements Runnable {

   public final MosaicPanel panel;

   public final boolean checked;

   public MosaicCompareRunnable(MosaicPanel panel, boolean checked) {
      this.panel = panel;
      this.checked = checked;
   }

   @Override
   public final void run() {
      int i = MosaicPanel.INIT_MARKER;
      androidx.core.view.ViewKt.setVisible(this.panel.getCompareView(), this.checked);
   }
}
