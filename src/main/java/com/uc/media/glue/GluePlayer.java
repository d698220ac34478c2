/*
 * Wraps an exported player as a BasicMediaPlayer. Each operation becomes a named command sent
 * through execute, and events come back through a GlueListenerAdapter registered in the
 * constructor. release, prepareAsync and setSurface update the base class before sending the
 * command, while pause and setDataSource send it first. Query results are untyped and are
 * converted with fallback values.
 */
package com.uc.media.glue;

import android.content.Context;
import android.view.Surface;

import com.uc.media.MediaSource;
import com.uc.media.impl.BasicMediaPlayer;
import com.uc.media.util.MediaLog;
import com.uc.webview.export.media.MediaPlayer;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

public final class GluePlayer extends BasicMediaPlayer {
   public final MediaPlayer player;

   public GluePlayer(MediaPlayer player, int playerId, boolean audioOnly) {
      super(playerId, audioOnly);
      // Dereferencing player makes a null argument throw here, before the listener is built.
      player.toString();
      GlueListenerAdapter listener = new GlueListenerAdapter(this);
      this.mType = 7;
      this.player = player;
      this.player.setListener(listener);
   }

   @Override
   public final void release() {
      super.release();
      this.player.execute("release", 0, 0, (Object)null);
   }

   @Override
   public final void pause() {
      this.player.execute("pause", 0, 0, (Object)null);
      super.pause();
   }

   @Override
   public final void prepareAsync() {
      super.prepareAsync();
      MediaLog.debug("mediaperf", "MediaPlayerGlue::prepareAsync");
      this.player.execute("prepareAsync", 0, 0, (Object)null);
   }

   @Override
   public final int getCurrentPosition() {
      Object result = this.player.execute("getCurrentPosition", 0, 0, (Object)null);
      int position;
      // The command may answer with an Integer or a Long. A Long is narrowed to int, and any other
      // answer, including null, gives 0.
      if(result instanceof Integer) {
         position = ((Integer)result).intValue();
      } else if(result instanceof Long) {
         position = (int)((Long)result).longValue();
      } else {
         position = 0;
      }

      return position;
   }

   @Override
   public final boolean needSurface() {
      Object result = this.player.execute("needSurface", 0, 0, (Object)null);
      // Without a Boolean answer, the player is assumed to need a surface.
      return result instanceof Boolean?((Boolean)result).booleanValue():true;
   }

   @Override
   public final void setSurface(Surface surface) {
      MediaLog.debug("mediaperf", "MediaPlayerGlue::setSurface");
      // Audio-only players skip this, as does a surface that isSameSurface judges equal to the
      // current one.
      if(!this.mAudioOnly && !isSameSurface(this.mSurface, surface)) {
         super.setSurface(surface);
         // In state 5 with an old surface present, playback is paused and onPaused reported before
         // the swap. After the swap, onStarted is reported and start sent only for a non-null new
         // surface; a null one leaves playback paused.
         if(this.mSurface != null && this.mState == 5) {
            this.player.execute("pause", 0, 0, (Object)null);
            this.onPaused(this);
         }

         this.player.execute("setSurface", 0, 0, surface);
         this.mSurface = surface;
         if(surface != null && this.mState == 5) {
            this.onStarted(this);
            this.player.execute("start", 0, 0, (Object)null);
         }

      }
   }

   @Override
   public final Object execute(String command, Serializable arg) {
      return this.player.execute(command, 0, 0, arg);
   }

   @Override
   public final void setVolume(float left, float right) {
      this.player.execute("setVolume", 0, 0, new Float[]{Float.valueOf(left), Float.valueOf(right)});
   }

   @Override
   public final void start() {
      if(this.canStart()) {
         // Start is sent only when canStart allows it and the player plays audio only or has a
         // surface; otherwise the call does nothing.
         if(this.player != null && (this.mAudioOnly || this.mSurface != null)) {
            MediaLog.debug("mediaperf", "MediaPlayerGlue::Start");
            this.player.execute("start", 0, 0, (Object)null);
         }

      }
   }

   @Override
   public final void seekTo(long position) {
      MediaLog.debug("mediaperf", "MediaPlayerGlue::SeekTo " + position);
      // The long position is cast to int for the int argument, so values beyond int range wrap.
      this.player.execute("seekTo", (int)position, 0, (Object)null);
   }

   @Override
   public final void setDataSource(Context context, MediaSource source) throws IOException {
      MediaLog.info("MediaPlayerBasic", "MediaPlayerGlue setDataSource - " + source);
      MediaLog.debug("mediaperf", "setDataSource");
      // A URI source sends context, uri, headers or null, page URL and title. A file-descriptor
      // source sends the descriptor, offset, length, page URL and title. The base class is updated
      // only after the command returns.
      if(source.uri != null) {
         Map headers = source.headers;
         if(headers != null) {
            this.player.execute("setDataSource", 0, 0, new Object[]{context, source.uri, headers, source.pageUrl, source.title});
         } else {
            this.player.execute("setDataSource", 0, 0, new Object[]{context, source.uri, null, source.pageUrl, source.title});
         }
      } else {
         this.player.execute("setDataSource", 0, 0, new Object[]{source.fileDescriptor.getFileDescriptor(), source.fileOffset, source.fileLength, source.pageUrl, source.title});
      }

      super.setDataSource(context, source);
   }

   @Override
   public final String toString() {
      return this.player + "";
   }
}
