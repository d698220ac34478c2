/*
 * Turns string-keyed messages from the exported player into GluePlayer's typed callbacks, updating
 * its size, state, prepared flag and duration along the way. Names it does not know are passed on
 * as info events with their arguments.
 */
package com.uc.media.glue;

import com.uc.media.util.MediaLog;
import com.uc.webview.export.media.MediaPlayerListener;

public final class GlueListenerAdapter implements MediaPlayerListener {
   public final GluePlayer player;

   public GlueListenerAdapter(GluePlayer player) {
      this.player = player;
   }

   @Override
   public final void onMessage(String message, int arg1, int arg2, Object obj) {
      switch(message) {
      case "onCompletion": {
         GluePlayer target = this.player;
         target.onCompletion(target);
         break;
      }
      case "onError": {
         GluePlayer target = this.player;
         target.onError(target, arg1, arg2);
         break;
      }
      case "onVideoSizeChanged": {
         GluePlayer target = this.player;
         // The size is stored on the player before its callback runs, so listeners already see the
         // new width and height.
         target.mVideoWidth = arg1;
         target.mVideoHeight = arg2;
         target.onVideoSizeChanged(target, arg1, arg2);
         break;
      }
      case "onSeekComplete": {
         GluePlayer target = this.player;
         target.onSeekComplete(target);
         break;
      }
      case "onBufferingUpdate": {
         GluePlayer target = this.player;
         target.onBufferingUpdate(target, arg1);
         break;
      }
      case "onPrepared": {
         MediaLog.debug("mediaperf", "MediaPlayerGlue::onPrepared");
         GluePlayer target = this.player;
         // A state of 4 or higher means prepare was already reported, since this branch itself
         // sets 4. A repeat only reports a changed duration, as onDurationChanged info, and never
         // calls onPrepared again.
         if(target.mState >= 4) {
            MediaLog.log("MediaPlayerBasic", 4, "onMessage -- repeat onPrepared");
            if(target.mDuration != arg1) {
               target.mDuration = arg1;
               // Non-positive durations are stored as -1. For example, arg1 0 gives -1, and a
               // later arg1 0 compared with -1 still counts as a change.
               if(arg1 <= 0) {
                  target.mDuration = -1;
               }

               target.onInfo(target, "onDurationChanged", arg1, arg2, obj);
            }
         } else {
            target.mState = 4;
            target.mPrepared = true;
            target.mDuration = arg1;
            if(arg1 <= 0) {
               target.mDuration = -1;
            }

            MediaLog.log("MediaPlayerBasic", 4, "onPrepared - width/height/duration = " + target.mVideoWidth + "/" + target.mVideoHeight + "/" + target.mDuration);
            target.onPrepared(target);
         }
         break;
      }
      default: {
         GluePlayer target = this.player;
         target.onInfo(target, message, arg1, arg2, obj);
         break;
      }
      }

   }
}
