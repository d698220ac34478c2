/*
 * Wraps a media view object created elsewhere and exposes its operations through typed methods,
 * calling each one by reflection. create builds the wrapper and init resolves every method by name
 * on the wrapped object's runtime class. Only when all of them resolve is the optional listener
 * added and the wrapper returned; otherwise create returns null. Plain calls forward arguments and
 * results unchanged. getController, getListener and getMediaPlayer adapt the returned objects into
 * SDK types and cache the last adapter, so repeated calls for the same underlying object reuse it.
 */
package com.uc.apollo.sdk.browser;

import android.view.View;

import com.uc.apollo.media.MediaPlayerController;
import com.uc.apollo.media.MediaPlayerControllerNullImpl;
import com.uc.apollo.media.MediaPlayerListener;
import com.uc.apollo.media.MediaPlayerListenerNullImpl;
import com.uc.apollo.media.widget.SurfaceListener;
import com.uc.apollo.sdk.browser.impl.MediaPlayerApolloImpl;
import com.uc.apollo.util.ReflectUtil;

import java.lang.reflect.Method;

public class MediaView {
  private Method mGetMediaPlayer;
  private Method mGetListener;
  private Method mAddListener;
  private Method mGetController;
  private Method mSetController;
  private Method mAddSurfaceListener;
  private Method mExecCommand;
  private Method mAsView;
  private Method mRemoveSurfaceListener;
  private Method mHide;
  private Method mShow;
  private Method mShowNormal;
  private Method mShowMini;
  private Method mGetMediaPlayerClientCount;
  private Method mSetVideoSize;
  /**
   * Wrapped object; every forwarded call targets it, and init looks up methods on its runtime
   * class.
   */
  private Object mSibling;
  /**
   * Last adapters built by the three getters, each compared by equals against the newly returned
   * object before reuse.
   */
  private MediaPlayerApolloImpl mMediaPlayer;
  private MediaPlayerController.ReflectImpl mMediaPlayerController;
  private MediaPlayerListener.ReflectImpl mMediaPlayerListener;

  private MediaView(Object sibling) {
    mSibling = sibling;
  }

  /**
   * Resolves all fifteen methods in one try block; the first missing name or signature aborts with
   * false, so create hands out a wrapper only when every forwarded call has a Method to use.
   */
  private boolean init() {
    try {
      final Class<?> mediaViewClass = mSibling.getClass();
      mGetMediaPlayer = ReflectUtil.getMethod2(mediaViewClass, "getMediaPlayer");
      mGetListener = ReflectUtil.getMethod2(mediaViewClass, "getListener");
      mAddListener = ReflectUtil.getMethod2(mediaViewClass, "addMediaPlayerListener", Object.class);
      mGetController = ReflectUtil.getMethod2(mediaViewClass, "getController");
      mSetController = ReflectUtil.getMethod2(mediaViewClass, "setMediaPlayerController", Object.class);
      mAddSurfaceListener = ReflectUtil.getMethod2(mediaViewClass, "addSurfaceListener", Object.class);
      mExecCommand = ReflectUtil.getMethod2(mediaViewClass, "execCommand", int.class, int.class, int.class, Object.class);
      mAsView = ReflectUtil.getMethod2(mediaViewClass, "asView");
      mRemoveSurfaceListener = ReflectUtil.getMethod2(mediaViewClass, "removeSurfaceListener", Object.class);
      mHide = ReflectUtil.getMethod2(mediaViewClass, "hide");
      mShow = ReflectUtil.getMethod2(mediaViewClass, "show");
      mShowNormal = ReflectUtil.getMethod2(mediaViewClass, "showNormal");
      mShowMini = ReflectUtil.getMethod2(mediaViewClass, "showMini");
      mGetMediaPlayerClientCount = ReflectUtil.getMethod2(mediaViewClass, "getMediaPlayerClientCount");
      mSetVideoSize = ReflectUtil.getMethod2(mediaViewClass, "setVideoSize", int.class, int.class);
      return true;
    } catch (NoSuchMethodException e) {
      return false;
    }
  }

  public void addListener(MediaPlayerListener listener) {
    // A null listener is skipped, so create(sibling, null) adds nothing.
    if (listener != null) {
      ReflectUtil.call(void.class, mSibling, mAddListener, listener);
    }
  }

  public void addSurfaceListener(SurfaceListener listener) {
    ReflectUtil.call(void.class, mSibling, mAddSurfaceListener, listener);
  }

  public View asView() {
    return ReflectUtil.call(View.class, mSibling, mAsView);
  }

  public boolean execCommand(int command, int arg1, int arg2, Object extra) {
    return ReflectUtil.call(boolean.class, mSibling, mExecCommand, command, arg1, arg2, extra);
  }

  public MediaPlayerController getController() {
    // Adapts the returned controller in order: null becomes the shared null-object controller, an
    // object already implementing the SDK interface is returned as is, the cached adapter is
    // reused if it wraps an equal object, then ReflectImpl.getSibling is consulted, and only if
    // that yields no controller is a new adapter created and cached.
    final Object sibling = ReflectUtil.call(Object.class, mSibling, mGetController);
    if (sibling == null) {
      return MediaPlayerControllerNullImpl.getInstance();
    }
    if (sibling instanceof MediaPlayerController) {
      return (MediaPlayerController)sibling;
    }
    if (mMediaPlayerController != null && mMediaPlayerController.getSibling().equals(sibling)) {
      return mMediaPlayerController;
    }
    final MediaPlayerController player = MediaPlayerController.ReflectImpl.getSibling(sibling);
    if (player instanceof MediaPlayerController) {
      return player;
    }
    mMediaPlayerController = MediaPlayerController.ReflectImpl.create(sibling);
    return mMediaPlayerController;
  }

  public MediaPlayerListener getListener() {
    // Same adaptation chain as getController, ending in a null-object listener for null and a
    // cached ReflectImpl otherwise.
    Object listener = ReflectUtil.call(Object.class, mSibling, mGetListener);
    if (listener == null) {
      return MediaPlayerListenerNullImpl.getsInstance();
    }
    if (listener instanceof MediaPlayerListener) {
      return (MediaPlayerListener)listener;
    }
    if (mMediaPlayerListener != null && mMediaPlayerListener.getSibling().equals(listener)) {
      return mMediaPlayerListener;
    }
    final MediaPlayerListener listener2 = MediaPlayerListener.ReflectImpl.getSibling(listener);
    if (listener2 instanceof MediaPlayerListener) {
      return listener2;
    }
    mMediaPlayerListener = MediaPlayerListener.ReflectImpl.create(listener);
    return mMediaPlayerListener;
  }

  public MediaPlayerApolloImpl getMediaPlayer() {
    final Object sibling = ReflectUtil.call(Object.class, mSibling, mGetMediaPlayer);
    // Unlike the other getters, this one returns null here rather than a null object.
    if (sibling == null) {
      return null;
    }
    // The adapter is rebuilt only when the returned player differs by equals from the cached one,
    // so callers see the same instance across calls for one player.
    if (mMediaPlayer == null || !sibling.equals(mMediaPlayer.getSibling())) {
      mMediaPlayer = new MediaPlayerApolloImpl(sibling);
    }
    return mMediaPlayer;
  }

  public int getMediaPlayerClientCount() {
    return ReflectUtil.call(int.class, mSibling, mGetMediaPlayerClientCount);
  }

  Object getSibling() {
    return mSibling;
  }

  public void hide() {
    ReflectUtil.call(void.class, mSibling, mHide);
  }

  public void removeSurfaceListener(SurfaceListener listener) {
    ReflectUtil.call(void.class, mSibling, mRemoveSurfaceListener, new Object[]{
        listener
    });
  }

  public void setController(MediaPlayerController controller) {
    ReflectUtil.call(void.class, mSibling, mSetController, controller);
  }

  public void setVideoSize(int width, int height) {
    ReflectUtil.call(void.class, mSibling, mSetVideoSize, width, height);
  }

  public void show() {
    ReflectUtil.call(void.class, mSibling, mShow);
  }

  public void showMini() {
    ReflectUtil.call(void.class, mSibling, mShowMini);
  }

  public void showNormal() {
    ReflectUtil.call(void.class, mSibling, mShowNormal);
  }

  static MediaView create(Object sibling, MediaPlayerListener listener) {
    // Construction and method lookup must both happen before addListener, since the listener call
    // needs mAddListener from init.
    final MediaView view = new MediaView(sibling);
    if (view.init()) {
      view.addListener(listener);
      return view;
    }
    return null;
  }
}
