/*
 * Click handler for leaving the float window. The bridge exits it, the view provider is told with
 * arg1 set to 1, and the native side gets control code -84 if a native pointer is set.
 */
package com.uc.media;

import android.view.View;

public final class ExitFloatWindowClickListener implements View.OnClickListener {
   public final MediaControllerBridge bridge;

   public ExitFloatWindowClickListener(MediaControllerBridge bridge) {
      this.bridge = bridge;
   }

   @Override
   public final void onClick(View view) {
      this.bridge.exitFloatWindow();
      this.bridge.viewProvider.onMessage("onExitExtendViewFloatWindow", 1L, 0L, (Object)null);
      if(this.bridge.nativePtr != 0L) {
         MediaControllerBridge target = this.bridge;
         target.nativeControl(target.nativePtr, -84, 0);
      }

   }
}
