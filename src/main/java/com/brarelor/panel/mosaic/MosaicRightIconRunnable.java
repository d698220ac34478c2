/*
 * Runnable that applies the captured boolean to the right icon of the mosaic panel's undo/redo
 * view. The view is looked up only when the runnable runs.
 */
package com.brarelor.panel.mosaic;

public final class MosaicRightIconRunnable implements Runnable {

   public final MosaicPanel panel;

   public final boolean state;

   public MosaicRightIconRunnable(MosaicPanel panel, boolean state) {
      this.panel = panel;
      this.state = state;
   }

   @Override
   public final void run() {
      int i = MosaicPanel.INIT_MARKER;
      this.panel.getUndoRedoView().setRightIconState(this.state);
   }
}
