package com.uc.media;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Host view interface for media controller UI.
 */
public interface MediaControllerContainer {

  Context getContext();

  ViewGroup asViewGroup();

  ViewGroup getRenderView();

  int getVisibility();

  boolean usingDirectCompositing();

  boolean inFullScreenState();

  void downLoadPostImage(String s);

  void addObserver(MediaObserver mediaObserver);

  void removeObserver(MediaObserver mediaObserver);

  Rect getScreenSize();

  boolean onVideoTouchEvent(MotionEvent motionEvent);

  float getDensity();

  int getTitleBarHeight();

  void onContainerViewChanged();

  void requestExitFullscreen();

  float getScale();
}
