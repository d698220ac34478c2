/*
 * Provides one process-wide background thread, created on the first get() through the holder
 * class, plus a main-thread handler for posting back to the UI. post, postDelayed and remove all
 * act on the background thread's handler, so work posted there runs in order on that single
 * thread.
 */
package com.uc.base.net.rmbsdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class RmbExecutor {
  private Handler mUiHandler = new Handler(Looper.getMainLooper());
  private Handler mRmbHandler;
  private HandlerThread mRmbThread;

  public static RmbExecutor get() {
    return Holder.sInstance;
  }

  public Handler getHandler() {
    return mRmbHandler;
  }

  public void post(Runnable runnable) {
    getHandler().post(runnable);
  }

  public void postDelayed(Runnable runnable, long delay) {
    getHandler().postDelayed(runnable, delay);
  }

  public void postToUIThread(Runnable runnable) {
    mUiHandler.post(runnable);
  }

  public void remove(Runnable runnable) {
    getHandler().removeCallbacks(runnable);
  }

  private RmbExecutor() {
    mRmbThread = new HandlerThread("RmbExecutor");
    mRmbThread.start();
    // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
    // handler is usable when the constructor returns.
    mRmbHandler = new Handler(mRmbThread.getLooper());
  }

  private static class Holder {
    public static RmbExecutor sInstance = new RmbExecutor();
  }
}
