/*
 * Releases MediaPlayer instances on a shared background HandlerThread. releaseAsync detaches
 * listeners, starts the thread if needed, posts the player, and blocks the caller for up to two
 * seconds until release3 on that thread has cleared the surface; the slower release() call then
 * runs off the caller's thread. Each release restarts a two-minute idle message that quits the
 * thread and clears the static instance, so a later call starts a new thread. If the thread cannot
 * be created, release3 runs synchronously on the caller.
 */
package com.uc.media.impl;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.uc.media.util.MediaLog;

public final class IxvaTecFlow extends Handler {

  private static final int MSG_RELEASE = 1;

  private static final int MSG_EMPTY = 2;

  /**
   * Current release handler, or null when no release thread is running; both the calling thread
   * and the handler thread read and write it.
   */
  public static IxvaTecFlow info;

  public IxvaTecFlow(Looper looper) {
    super(looper);
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_RELEASE: {
        if (msg.obj instanceof MediaPlayer) {
          release3(((MediaPlayer) msg.obj), true);
        }
        break;
      }
      case MSG_EMPTY: {
        MediaLog.debug("ucmedia.SystemMediaPlayer.AsyncRelease", "Exit AsyncRelease handler");
        IxvaTecFlow ixvaTec = info;
        if (ixvaTec != null) {
          Looper looper = ixvaTec.getLooper();
          // Cleared before quitting so the next releaseAsync creates a fresh thread instead of
          // posting to a dead looper.
          info = null;
          if (looper != null) looper.quit();
        }
        break;
      }
    }
  }

  public static void releaseAsync(MediaPlayer mediaPlayer) {
    if (mediaPlayer == null) return;
    try {
      // Paused first so playback stops at once even though the release itself happens later.
      if (mediaPlayer.isPlaying()) mediaPlayer.pause();
    } catch (Throwable e) {
      // ignore
    }
    try {
      // Listeners are cleared so no callbacks reach the owner while the player is released on
      // another thread.
      mediaPlayer.setOnPreparedListener(null);
      mediaPlayer.setOnVideoSizeChangedListener(null);
      mediaPlayer.setOnCompletionListener(null);
      mediaPlayer.setOnErrorListener(null);
      mediaPlayer.setOnSeekCompleteListener(null);
      mediaPlayer.setOnBufferingUpdateListener(null);
      mediaPlayer.setOnInfoListener(null);
    } catch (Throwable e) {
      // ignore
    }
    if (info == null) {
      try {
        HandlerThread t = new HandlerThread("ucmedia.SystemMediaPlayer.AsyncRelease");
        t.start();
        info = new IxvaTecFlow(t.getLooper());
      } catch (Throwable e) {
        MediaLog.writeLog("ucmedia.SystemMediaPlayer.AsyncRelease", 5, "create HandlerThread for async release MediaPlayer exception\n" + MediaLog.getStackTraceString(e));
      }
    }
    // Hand the player to the release thread and wait until its surface is detached
    if (info != null) {
      synchronized (IxvaTecFlow.class) {
        info.obtainMessage(MSG_RELEASE, mediaPlayer).sendToTarget();
        // Replacing any pending idle message restarts the two-minute countdown.
        info.removeMessages(MSG_EMPTY);
        info.sendMessageDelayed(info.obtainMessage(MSG_EMPTY), 2 * 60 * 1000);
        try {
          // The message was sent while holding the class lock, so release3 cannot notify until
          // this wait releases it and the notify is never missed; after 2000 ms the caller
          // continues anyway.
          IxvaTecFlow.class.wait(2 * 1000);
        } catch (Throwable e) {
          MediaLog.writeLog("ucmedia.SystemMediaPlayer.AsyncRelease", 5, "async release MediaPlayer exception\n" + MediaLog.getStackTraceString(e));
        }
      }
    } else {
      release3(mediaPlayer, false);
    }
  }

  public static void release3(MediaPlayer mediaPlayer, boolean asyncFlag) {
    MediaLog.debug("ucmedia.SystemMediaPlayer.AsyncRelease", "release(" + mediaPlayer + ") " + (asyncFlag ? "async" : "sync") + " ...");
    try {
      mediaPlayer.setSurface(null);
    } catch (Throwable e) {
      MediaLog.writeLog("ucmedia.SystemMediaPlayer.AsyncRelease", 5, mediaPlayer + " setSurface exception\n" + MediaLog.getStackTraceString(e));
    }
    // Only the async path notifies, waking the caller blocked in releaseAsync.
    if(asyncFlag){
      synchronized (IxvaTecFlow.class) {
        IxvaTecFlow.class.notify();
      }
    }

    try {
      mediaPlayer.release();
    } catch (Throwable th) {
      MediaLog.writeLog("ucmedia.SystemMediaPlayer.AsyncRelease", 5, mediaPlayer + " release exception\n" + MediaLog.getStackTraceString(th));
    }
    MediaLog.debug("ucmedia.SystemMediaPlayer.AsyncRelease", "release(" + mediaPlayer + ") done");
  }

}
