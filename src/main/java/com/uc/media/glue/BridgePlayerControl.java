/*
 * Implements the exported player-control interface by casting the stored callback to
 * MediaControllerBridge. It forwards execute unchanged, notify to onNotify and setSurface to
 * setVideoSurface. The callback must be a MediaControllerBridge; any other type fails with
 * ClassCastException on the first call.
 */
package com.uc.media.glue;

import android.view.Surface;

import com.uc.media.MediaControllerBridge;
import com.uc.media.MediaViewCallback;
import com.uc.webview.export.media.MediaController;

public final class BridgePlayerControl implements MediaController.MediaPlayerControl {
   public final MediaViewCallback callback;

   public BridgePlayerControl(MediaViewCallback callback) {
      this.callback = callback;
   }

   @Override
   public final Object execute(String command, int arg1, int arg2, Object obj) {
      return ((MediaControllerBridge)this.callback).execute(command, arg1, arg2, obj);
   }

   @Override
   public final void notify(String message, long arg1, long arg2, Object obj) {
      ((MediaControllerBridge)this.callback).onNotify(message, arg1, arg2, obj);
   }

   @Override
   public final void setSurface(Surface surface) {
      ((MediaControllerBridge)this.callback).setVideoSurface(surface);
   }
}
