package com.uc.media;

import android.content.Context;
import android.view.Surface;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Player interface. AsyncMediaPlayer wraps an instance of it and forwards its callbacks to the
 * main thread.
 */
public interface MediaPlayer {

  int getType();

  MediaSource getDataSource();

  boolean isPrepared();

  void setDataSource(Context context, MediaSource options) throws IOException;

  boolean isPlaying();

  int getDuration();

  int getVideoWidth();

  int getVideoHeight();

  void prepareAsync();

  void prepare();

  void setSurface(Surface surface);

  void start();

  void stop();

  void seekTo(long seekToPosition);

  void setVolume(float leftVolume, float rightVolume);

  int reset();

  void destroy();

  void setOptions(HashMap options);

  void setCallback(org.chromium.media.v_2 callback);

  void addListener(MediaPlayerListener listener);

  void removeListener(MediaPlayerListener listener);

  Object invoke(String method, Serializable argument);

  void sendCommand(String cmd, String args);

  String query(String s, String as);
}
