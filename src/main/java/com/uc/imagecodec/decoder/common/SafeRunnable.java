package com.uc.imagecodec.decoder.common;

import android.util.Log;

import com.uc.imagecodec.export.ImageDrawable;

/**
 * A decode step for one drawable that never lets a Throwable escape the thread running it.
 * run() is the executor entry; runSync() runs the same step on the calling thread.
 */
public abstract class SafeRunnable implements Runnable {
  protected final ImageDrawable imageDrawable;

  public SafeRunnable(ImageDrawable drawable) {
    imageDrawable = drawable;
  }

  public abstract void safeRun();

  @Override
  public final void run() {
    try {
      safeRun();
    } catch (Throwable e) {
      Log.e("imagecodec", "decode task failed", e);
    }
  }

  public void runSync() {
    run();
  }
}
