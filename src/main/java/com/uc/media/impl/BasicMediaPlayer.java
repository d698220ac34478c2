/*
 * Shared base for media players that keeps a numeric state, one registry entry per player id and a
 * set of listeners. Control calls such as setDataSource, prepareAsync, tryStart and pause check
 * and advance mState. The listener callbacks, which the class also implements, pass each event on
 * to every registered listener. Options go through invoke, and statistics info is reported to the
 * factory. A player registers its id in the constructor, and that id cannot be used by another
 * player until destroy removes it.
 */
package com.uc.media.impl;

import android.content.Context;
import android.os.SystemClock;
import android.view.Surface;

import com.uc.media.MediaPlayer;
import com.uc.media.MediaPlayerFactory;
import com.uc.media.MediaPlayerFactoryHolder;
import com.uc.media.MediaPlayerFactoryManager;
import com.uc.media.MediaPlayerListener;
import com.uc.media.MediaSource;
import com.uc.media.util.MediaLog;
import com.uc.media.util.MediaUtils;
import com.uc.media.util.ReflectUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public abstract class BasicMediaPlayer implements MediaPlayer, MediaPlayerListener {
  public int mType = 0;
  /**
   * State numbers as used here: 0 released, 1 initial, 2 source set, 3 preparing, 4 or more allow
   * start and pause, 5 playing, 6 paused, 7 completed, -1 error.
   */
  public int mState = 1;
  public boolean mOptionsSet;
  /**
   * Set when start is requested before preparation finishes; onPrepared consumes it once.
   */
  public boolean mStartWhenPrepared;
  public int mSelectedTrack = -1;
  public final int mPlayerId;
  public final boolean mSurfaceOptional;
  /**
   * Static, so one listener is shared by every player; onInfo reports statistics only while it is
   * set.
   */
  public static org.chromium.media.v_2 sChromiumListener;
  /**
   * Set semantics: adding the same listener twice keeps one entry, and the notification order is
   * not defined.
   */
  public final HashSet mListeners = new HashSet();
  public int mCurrentPosition;
  public int mVideoWidth;
  public int mVideoHeight;
  public boolean mPrepared;
  public Surface mSurface;
  public Context mContext;
  public MediaSource mDataSource;
  public long mPreparedTime;
  public long mPrepareStartTime;

  public BasicMediaPlayer(int playerId, boolean surfaceOptional) {
    MediaLog.writeLog("MediaPlayerBasic", 4, "construct");
    MediaLog.info("ucmedia", "Calibration, create player " + playerId);
    this.mPlayerId = playerId;
    this.mSurfaceOptional = surfaceOptional;
    // Each id may be registered only once; a duplicate logs every registered player with its
    // source and then throws.
    if (MediaPlayerRegistry.players.indexOfKey(this.mPlayerId) >= 0) {
      if (MediaPlayerRegistry.players.size() > 0) {
        MediaLog.writeLog("ucmedia.MediaPlayerManager", 4, "MediaPlayer list:");

        for(int i = 0; i < MediaPlayerRegistry.players.size(); ++i) {
          MediaPlayer mediaPlayer = (MediaPlayer)MediaPlayerRegistry.players.get(MediaPlayerRegistry.players.keyAt(i));
          MediaLog.writeLog("ucmedia.MediaPlayerManager", 4, " " + mediaPlayer + " " + mediaPlayer.getDataSource());
        }
      }

      throw new RuntimeException("MediaPlayer(" + this + ") already registered!");
    }

    MediaPlayerRegistry.players.put(this.mPlayerId, this);
  }

  /**
   * Called by getCurrentPosition, and only once mPrepared is true.
   */
  public abstract int queryCurrentPosition();

  @Override
  public void release() {
    MediaLog.writeLog("MediaPlayerBasic", 4, "release - state is " + MediaUtils.stateName(this.mState));
    this.mState = 0;
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public void pause() {
    MediaLog.debug("MediaPlayerBasic", "pause");
    // Below state 4 only the pending start is cancelled, and listeners are not told.
    if (this.mState < 4) {
      this.mStartWhenPrepared = false;
    } else {
      this.mState = 6;
      this.mStartWhenPrepared = false;
      this.onPaused(this);
    }
  }

  @Override
  public final int getSelectedTrack() {
    return this.mSelectedTrack;
  }

  @Override
  public final void destroy() {
    MediaLog.writeLog("MediaPlayerBasic", 4, "destroy - state is " + MediaUtils.stateName(this.mState));
    MediaLog.info("ucmedia", "Calibration, destroy player " + this.mPlayerId);
    // Throws when the id is not registered, so a second destroy fails.
    if (MediaPlayerRegistry.players.indexOfKey(this.mPlayerId) < 0) {
      throw new RuntimeException("MediaPlayer(" + this + ") not registered yet!");
    } else {
      MediaPlayerRegistry.players.remove(this.mPlayerId);
    }
  }

  @Override
  public final int getVideoWidth() {
    return this.mVideoWidth;
  }

  @Override
  public final MediaSource getDataSource() {
    return this.mDataSource;
  }

  @Override
  public final boolean isPlaying() {
    return this.mState == 5;
  }

  @Override
  public final int getType() {
    return this.mType;
  }

  @Override
  public final int getVideoHeight() {
    return this.mVideoHeight;
  }

  @Override
  public void prepareAsync() {
    MediaLog.writeLog("MediaPlayerBasic", 4, "prepareAsync");
    // The start time is taken before the state check, so a rejected call still updates it.
    this.mPrepareStartTime = SystemClock.uptimeMillis();
    MediaLog.debug("mediaperf", "prepareAsync");
    // Valid only from state 2; any other state throws IllegalStateException. The arg1 of
    // onPreparing is the uptime truncated to int.
    if (this.mState != 2) {
      throw new IllegalStateException("current state is " + MediaUtils.stateName(this.mState));
    } else {
      this.mState = 3;
      Iterator iter = this.mListeners.iterator();

      while(iter.hasNext()) {
        ((MediaPlayerListener)iter.next()).onInfo(this, "onPreparing", (int)SystemClock.uptimeMillis(), 0, null);
      }

    }
  }

  @Override
  public final int getCurrentPosition() {
    // Before preparation the last cached value is returned, which is 0 if it was never queried.
    if (this.mPrepared) {
      this.mCurrentPosition = this.queryCurrentPosition();
    }

    return this.mCurrentPosition;
  }

  /**
   * Returns true only when the state moves to 5 here. From 2 it calls prepareAsync and from 3 it
   * waits, both leaving the start to onPrepared. From 4 or above, other than 5, it starts at once,
   * and the prepared and surface checks only choose the log line. States 5, 1, 0 and -1 are
   * ignored.
   */
  public final boolean tryStart() {
    if (this.mState == 2) {
      MediaLog.debug("MediaPlayerBasic", "start - prepareAsync first");
      this.mStartWhenPrepared = true;
      this.prepareAsync();
      return false;
    } else if (this.mState == 3) {
      MediaLog.debug("MediaPlayerBasic", "start - wait prepared");
      this.mStartWhenPrepared = true;
      return false;
    } else if (this.mState >= 4 && this.mState != 5) {
      if (!this.mPrepared) {
        MediaLog.debug("MediaPlayerBasic", "start pending - wait prepared");
      } else if (!this.mSurfaceOptional && this.mSurface == null) {
        MediaLog.debug("MediaPlayerBasic", "start pending - surface not ready");
      } else {
        MediaLog.debug("MediaPlayerBasic", "start");
      }

      this.mState = 5;
      MediaLog.writeLog("MediaPlayerBasic" , 4 , "MediaPlayerBasic start, mState: " + this.mState);
      this.onStarted(this);
      return true;
    } else {
      MediaLog.debug("MediaPlayerBasic", "start ignore - current state is " + MediaUtils.stateName(this.mState));
      return false;
    }
  }

  @Override
  public void setSurface(Surface surface) {
    MediaLog.writeLog("MediaPlayerBasic", 4, "setSurface - " + surface);
  }

  @Override
  public String toString() {
    return "MediaPlayerBasic";
  }

  @Override
  public final void addListener(MediaPlayerListener listener) {
    this.mListeners.add(listener);
  }

  @Override
  public final void onStarted(MediaPlayer mp) {
    MediaLog.debug("mediaperf", "prepared --> play: " + (SystemClock.uptimeMillis() - this.mPreparedTime));
    Iterator iter = this.mListeners.iterator();

    while(iter.hasNext()) {
      MediaPlayerListener listener = (MediaPlayerListener)iter.next();
      listener.onStarted(mp);
      // arg1 is the milliseconds since onPrepared; arg2 is the wall-clock time truncated to int.
      listener.onInfo(this, "timeOfPreparedToPlay", (int)(SystemClock.uptimeMillis() - this.mPreparedTime), (int)System.currentTimeMillis(), null);
    }

  }

  @Override
  public final void onCompletion(MediaPlayer mp) {
    MediaLog.writeLog("MediaPlayerBasic", 4, "onCompletion");
    // Listeners may change the state. Only if it is still 7 afterwards does pause move it to 6 and
    // send onPaused.
    this.mState = 7;
    Iterator iter = this.mListeners.iterator();

    while(iter.hasNext()) {
      MediaPlayerListener listener = (MediaPlayerListener)iter.next();
      listener.onCompletion(mp);
    }

    if (this.mState == 7) {
      this.pause();
    }

  }

  @Override
  public void onSeekComplete(MediaPlayer mp) {
    MediaLog.debug("MediaPlayerBasic", "onSeekComplete");
    Iterator iter = this.mListeners.iterator();

    while(iter.hasNext()) {
      MediaPlayerListener listener = (MediaPlayerListener)iter.next();
      listener.onSeekComplete(mp);
    }

  }

  @Override
  public final void removeListener(MediaPlayerListener listener) {
    this.mListeners.remove(listener);
  }

  @Override
  public void setDataSource(Context context, MediaSource dataSource) throws IOException {
    // Accepted only in states 1 or below (initial, released or error); setting a source clears any
    // pending start.
    if (this.mState > 1) {
      throw new IllegalStateException("current state is " + MediaUtils.stateName(this.mState));
    } else {
      this.mState = 2;
      this.mContext = context;
      this.mDataSource = dataSource;
      this.mStartWhenPrepared = false;
      this.onSourceChanged(this, dataSource);
    }
  }

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    Iterator iter = this.mListeners.iterator();

    while(iter.hasNext()) {
      MediaPlayerListener listener = (MediaPlayerListener)iter.next();
      listener.onVideoSizeChanged(mp, width, height);
    }

  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    MediaLog.debug("mediaperf", "prepare --> onPrepared used: " + (SystemClock.uptimeMillis() - this.mPrepareStartTime));
    // mPreparedTime feeds the prepared-to-play figure reported in onStarted.
    this.mPreparedTime = SystemClock.uptimeMillis();
    Iterator iter = this.mListeners.iterator();

    while(iter.hasNext()) {
      MediaPlayerListener listener = (MediaPlayerListener)iter.next();
      listener.onPrepared(mp);
      listener.onInfo(this, "timeOfPrepareToOnPrepared", (int)(this.mPreparedTime - this.mPrepareStartTime), 0, null);
    }

    // The flag is cleared before start, so the request fires only once.
    if (this.mStartWhenPrepared) {
      this.mStartWhenPrepared = false;
      this.start();
    }

  }

  @Override
  public final void setOption(String key, String value) {
    this.invoke("setOption", new String[]{key, value});
  }

  /**
   * Null with null is equal, and null with non-null is not. Distinct objects are compared by the
   * private mName field read through reflection. For example, two surfaces whose names are both
   * null count as different, because the first name must be non-null.
   */
  public static boolean isSameSurface(Surface s1, Surface s2) {
    if (s1 == null && s2 == null) {
      return true;
    } else if (s1 != null && s2 != null) {
      if (s1 == s2) {
        return true;
      } else {
        String n1 = (String)ReflectUtil.getField(String.class, s1, "mName");
        String n2 = (String)ReflectUtil.getField(String.class, s2, "mName");
        return n1 != null && n1.equals(n2);
      }
    } else {
      return false;
    }
  }

  @Override
  public final void onSourceChanged(MediaPlayer mp, MediaSource dataSource) {
    Iterator iter = this.mListeners.iterator();

    while(iter.hasNext()) {
      MediaPlayerListener listener = (MediaPlayerListener)iter.next();
      listener.onSourceChanged(mp, dataSource);
    }

  }

  @Override
  public final void onPaused(MediaPlayer mp) {
    Iterator iter = this.mListeners.iterator();

    while(iter.hasNext()) {
      MediaPlayerListener listener = (MediaPlayerListener)iter.next();
      listener.onPaused(mp);
    }

  }

  @Override
  public final void onBufferingUpdate(MediaPlayer mp, int percent) {
    Iterator iter = this.mListeners.iterator();

    while(iter.hasNext()) {
      MediaPlayerListener listener = (MediaPlayerListener)iter.next();
      listener.onBufferingUpdate(mp, percent);
    }

  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    MediaLog.writeLog("MediaPlayerBasic", 4, "onError - " + ErrorCodes.describe(what, extra));
    this.mState = -1;
    this.mStartWhenPrepared = false;
    Iterator iter = this.mListeners.iterator();

    while(iter.hasNext()) {
      MediaPlayerListener listener = (MediaPlayerListener)iter.next();
      listener.onError(mp, what, extra);
    }

    return true;
  }

  @Override
  public final void onInfo(MediaPlayer mp, String what, int arg1, int arg2, Object arg3) {
    Iterator iter = this.mListeners.iterator();

    while(iter.hasNext()) {
      MediaPlayerListener listener = (MediaPlayerListener)iter.next();
      listener.onInfo(mp, what, arg1, arg2, arg3);
    }

    // For onUploadStatistics, arg3 holds a key and a value in a String array, which are passed to
    // the factory's reportStatistics when a factory exists.
    if (what.equals("onUploadStatistics") && sChromiumListener != null) {
      String[] results = (String[])arg3;
      String key = results[0];
      String value = results[1];
      MediaPlayerFactoryManager mpfm = MediaPlayerFactoryHolder.manager;
      if (mpfm != null) {
        MediaPlayerFactory mpf = mpfm.factory;
        if (mpf != null) {
          mpf.reportStatistics(key, value);
        }
      }
    }

  }

  @Override
  public final void setChromiumListener(org.chromium.media.v_2 listener) {
    sChromiumListener = listener;
  }

  @Override
  public final void setOptions(HashMap options) {
    // Only the first call has any effect. Every entry is sent through setOption, including the
    // named case, which falls through to default. For entries a=1 and b=2 the log reads a:1; b:2;.
    if (!this.mOptionsSet) {
      this.mOptionsSet = true;
      String logging = "";
      Iterator iter = options.entrySet().iterator();

      while(iter.hasNext()) {
        Map.Entry entry = (Map.Entry)iter.next();
        String name = (String)entry.getKey();
        String value = (String)entry.getValue();
        switch(name) {
          case "rw.instance.set_src_set_time_ms":
          default:
            this.invoke("setOption", new String[]{name, value});
            logging = logging + name + ":";
            logging = logging + value + "; ";
        }
      }

      MediaLog.info("ucmedia", "Calibration, send " + logging);
    }
  }

  @Override
  public final String getOption(String name, String defaultValue) {
    Object obj = this.invoke("getOption", new String[]{name, defaultValue});
    // Any non-String result, null included, gives an empty string rather than defaultValue.
    return obj instanceof String ? (String)obj : "";
  }
}
