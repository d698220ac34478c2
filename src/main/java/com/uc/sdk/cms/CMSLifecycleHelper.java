/*
 * Follows activity lifecycle callbacks to tell one listener when the app moves between foreground
 * and background. track stores the listener and registers the callbacks once. A start flips the
 * state to foreground, and a stop flips it back to background when no activity remains resumed.
 * Resumes raise a shared counter and pauses lower it.
 */
package com.uc.sdk.cms;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.listener.AppStateChangeListener;

import lifecycle.ActivityLifecycleCallbacksAdapter;

public class CMSLifecycleHelper extends ActivityLifecycleCallbacksAdapter {
   public static final int STATE_BACKGROUND = 0;
   public static final int STATE_FOREGROUND = 1;
   private AppStateChangeListener mAppStateChangeListener;
   private int currentState = 0;
   private boolean hasInit = false;
   /**
    * Number of activities currently resumed. It goes up after each resume, goes down on each
    * pause, and is clamped at 0.
    */
   private int mStateCount = 0;

   private CMSLifecycleHelper() {
   }

   public static CMSLifecycleHelper getInstance() {
      return CMSLifecycleHelper.LifecycleHelperHolder.INSTANCE;
   }

   public int getCurrentState() {
      return this.currentState;
   }

   /**
    * Synchronized and guarded by hasInit, so the callbacks are registered at most once. A repeated
    * track call only replaces the listener.
    */
   public synchronized void init(Application application) {
      if (!this.hasInit) {
         this.hasInit = true;
         application.registerActivityLifecycleCallbacks(this);
      }

   }

   @Override
   public void onActivityPaused(@NonNull Activity activity) {
      if (--this.mStateCount < 0) {
         this.mStateCount = 0;
      }

   }

   @Override
   public void onActivityPostResumed(@NonNull Activity activity) {
      ++this.mStateCount;
   }

   @Override
   public void onActivityStarted(@NonNull Activity activity) {
      // Without a listener the state stays background, so nothing changes until track has set one.
      if (this.currentState == 0 && this.mAppStateChangeListener != null) {
         this.currentState = 1;
         this.mAppStateChangeListener.onChangeToForeground();
      }

   }

   /**
    * Pause precedes stop, which lets one count handle activity switches. With one activity A, the
    * sequence start, resume, pause, stop goes foreground, count 1, count 0, background. When
    * switching from A to B, A pauses (0), B starts (already foreground), B resumes (1), then A
    * stops with the count at 1, so no background change fires.
    */
   @Override
   public void onActivityStopped(@NonNull Activity activity) {
      // no resumed activity left: the app went to the background
      if (this.mStateCount <= 0) {
         this.mStateCount = 0;
         this.currentState = 0;
         if (this.mAppStateChangeListener != null) {
            this.mAppStateChangeListener.onChangeToBackground();
         }
      }

   }

   public void track(Application application, AppStateChangeListener listener) {
      this.mAppStateChangeListener = listener;
      this.init(application);
   }

   private static class LifecycleHelperHolder {
      private static final CMSLifecycleHelper INSTANCE = new CMSLifecycleHelper();
   }
}
