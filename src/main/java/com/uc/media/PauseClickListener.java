/*
 * Click handler for pause. It calls the bridge's beforePause, then the pause command, then the
 * static afterPause hook, in that order.
 */
package com.uc.media;

import android.view.View;

public final class PauseClickListener implements View.OnClickListener {
   public final MediaControllerBridge bridge;

   public PauseClickListener(MediaControllerBridge bridge) {
      this.bridge = bridge;
   }

   @Override
   public final void onClick(View view) {
      this.bridge.beforePause();
      this.bridge.execute("pause", 0, 0, (Object)null);
      MediaControllerBridge.afterPause(this.bridge);
   }
}
