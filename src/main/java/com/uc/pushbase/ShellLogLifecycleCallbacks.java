package com.uc.pushbase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Flushes the buffered file log when an activity goes to the background; registered by
 * ShellLog.init only in debug builds (other builds flush through ShellLogReceiver).
 */
final class ShellLogLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

  private static void flush() {
    if (!ShellLog.enabled) {
      return;
    }
    if (ShellLog.fileLogger != null) {
      ShellLog.fileLogger.flush();
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
    flush();
  }

  @Override
  public void onActivityStopped(Activity activity) {
    flush();
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    flush();
  }
}
