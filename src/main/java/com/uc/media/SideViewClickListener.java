/*
 * Click handler that toggles a side view and reports the new state. The native side gets code -86
 * with 1 for opened and 0 for closed if a native pointer is set. The view provider always gets
 * onClickSideView with the same flag.
 */
package com.uc.media;

import android.view.View;

public final class SideViewClickListener implements View.OnClickListener {
   public final MediaControllerBridge bridge;

   public SideViewClickListener(MediaControllerBridge bridge) {
      this.bridge = bridge;
   }

   @Override
   public final void onClick(View view) {
      boolean opened;
      // A non-null sideViewContainer means the side view is open. Closing it also sets
      // sideViewClicked, and opening it creates it, attaches it and shows the controls.
      if(this.bridge.sideViewContainer != null) {
         this.bridge.sideViewClicked = true;
         this.bridge.closeSideView();
         if(this.bridge.nativePtr != 0L) {
            this.bridge.nativeControl(this.bridge.nativePtr, -86, 0);
         }

         opened = false;
      } else {
         this.bridge.createSideView();
         this.bridge.attachSideView();
         this.bridge.showControls();
         if(this.bridge.nativePtr != 0L) {
            this.bridge.nativeControl(this.bridge.nativePtr, -86, 1);
         }

         opened = true;
      }

      this.bridge.viewProvider.onMessage("onClickSideView", opened ? 1L : 0L, 0L, (Object)null);
   }
}
