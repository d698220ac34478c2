/*
 * Adapts an exported media controller to MediaViewProvider. Message, extend-view, view and toolbar
 * calls go straight through. setPlayerControl wraps the given callback in a BridgePlayerControl,
 * so the controller's control calls reach the bridge.
 */
package com.uc.media.glue;

import android.os.Bundle;
import android.view.View;

import com.uc.media.MediaViewCallback;
import com.uc.media.MediaViewProvider;
import com.uc.webview.export.media.MediaController;

public final class ControllerAdapter implements MediaViewProvider {
   public final MediaController controller;

   public ControllerAdapter(MediaController controller) {
      this.controller = controller;
   }

   @Override
   public final void onMessage(String message, long arg1, long arg2, Object obj) {
      this.controller.onMessage(message, arg1, arg2, obj);
   }

   @Override
   public final View getExtendView(int type, Bundle extras) {
      return this.controller.getExtendView(type, extras);
   }

   @Override
   public final View asView() {
      return this.controller.asView();
   }

   @Override
   public final View getSuperToolbar() {
      return this.controller.getSuperToolbar();
   }

   @Override
   public final void setPlayerControl(MediaViewCallback callback) {
      // Each call builds a new wrapper around the callback it is given.
      this.controller.setMediaPlayerControl(new BridgePlayerControl(callback));
   }
}
