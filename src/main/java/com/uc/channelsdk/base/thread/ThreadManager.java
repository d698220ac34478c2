/*
 * Runs Runnables on one of four Android Handlers chosen by an integer id: the main looper, or one
 * of three HandlerThreads that are started on first use. post wraps each caller Runnable in a
 * wrapper that drops its own registry entry, runs the task with every Throwable swallowed, and
 * then optionally posts a callback. The static runnableMaps registry maps the caller's Runnable to
 * that wrapper, so removeRunnable can cancel a pending post through the object the caller still
 * holds. Handler creation runs under the class lock.
 */
package com.uc.channelsdk.base.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

public class ThreadManager {
  public static final int THREAD_BACKGROUND = 0;
  public static final int THREAD_UI = 2;
  public static final int THREAD_WA = 3;
  public static final int THREAD_WORK = 1;
  private static Handler backgroundHandler = null;

  private static HandlerThread backgroundThread = null;
  private static Handler mainHandler = null;
  /**
   * Keyed by the caller's Runnable, so posting the same object again before it runs replaces the
   * entry and only the newest wrapper stays findable. Every read and write synchronizes on the map
   * itself.
   */
  private static HashMap<Object, RunnableMap> runnableMaps = new HashMap();
  private static Handler waHandler = null;
  private static HandlerThread waThread = null;
  private static Handler workHandler = null;
  private static HandlerThread workThread = null;

  /**
   * post reads backgroundHandler without a lock, and this method re-checks under the class lock so
   * that only one thread is started. getLooper blocks until the new thread has its looper, so the
   * Handler is bound to a live looper.
   */
  private static synchronized void initBackgroundHandler() {
    synchronized (ThreadManager.class) {
      if (backgroundThread == null) {
        backgroundThread = new HandlerThread("BackgroundHandler", 10);
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
      }
    }
  }

  /**
   * Builds a Handler for the main looper only; no thread is started, so it can be called from any
   * thread.
   */
  public static synchronized void createMainThread() {
    synchronized (ThreadManager.class) {
      if (mainHandler == null) {
        mainHandler = new Handler(Looper.getMainLooper());
      }
    }
  }

  private static synchronized void initWaHandler() {
    synchronized (ThreadManager.class) {
      if (waThread == null) {
        waThread = new HandlerThread("WaHandler", 5);
        waThread.start();
        waHandler = new Handler(waThread.getLooper());
      }
    }
  }

  private static synchronized void initWorkHandler() {
    synchronized (ThreadManager.class) {
      if (workThread == null) {
        workThread = new HandlerThread("WorkHandler", 5);
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
      }
    }
  }

  public static void post(int threadId, Runnable runnable) {
    ThreadManager.post(threadId, runnable, null, false, 0);
  }

  public static void postDelayed(int threadId, Runnable runnable, long delayedTime) {
    ThreadManager.post(threadId, runnable, null, false, delayedTime);
  }

  /**
   * Cancels on every handler created so far rather than the one it was posted to, because the
   * stored thread id is not consulted. Does nothing for null, for a Runnable never posted, or for
   * one whose wrapper has already started, since the wrapper removes its own entry when it runs.
   */
  public static void removeRunnable(Runnable runnable) {
    if (runnable == null) {
      return;
    }
    RunnableMap runnableMap = null;
    synchronized (runnableMaps) {
      runnableMap = runnableMaps.get(runnable);
    }
    if (runnableMap == null) {
      return;
    }
    Runnable realRun = runnableMap.getRunnable();
    if ((realRun != null)) {
      if ((backgroundHandler != null)) {
        backgroundHandler.removeCallbacks(realRun);
      }
      if ((workHandler != null)) {
        workHandler.removeCallbacks(realRun);
      }
      if ((mainHandler != null)) {
        mainHandler.removeCallbacks(realRun);
      }
      if ((waHandler != null)) {
        waHandler.removeCallbacks(realRun);
      }
    }
    synchronized (runnableMaps) {
      runnableMaps.remove(runnable);
    }
  }

  /**
   * An unknown threadId falls back to the main handler. With callbackMainThread false, the
   * callback returns to the looper of the thread calling post, or to the main looper if that
   * thread has none.
   */
  public static void post(
      int threadId, final Runnable runnable, final Runnable callback, boolean callbackMainThread, long delayedTime) {
    if ((runnable == null)) {
      return;
    }
    // The main handler must exist before the switch: THREAD_UI and the default case use it, and
    // the wrapper posts callbacks through it.
    if (mainHandler == null) {
      createMainThread();
    }
    Handler handler = null;
    switch (threadId) {
    case THREAD_BACKGROUND:
      if (backgroundHandler == null) {
        initBackgroundHandler();
      }
      handler = backgroundHandler;
      break;
    case THREAD_WORK:
      if (workHandler == null) {
        initWorkHandler();
      }
      handler = workHandler;
      break;
    case THREAD_UI:
      handler = mainHandler;
      break;
    case THREAD_WA:
      if (waHandler == null) {
        initWaHandler();
      }
      handler = waHandler;
      break;
    default:
      handler = mainHandler;
    }
    if ((handler == null)) {
      return;
    }
    final boolean callbackMainThread2 = callbackMainThread;
    Looper looper = null;
    // The looper is captured here, at post time; inside run, Looper.myLooper would return the
    // worker's looper instead of the poster's.
    if (!callbackMainThread2) {
      looper = Looper.myLooper();
      if (looper == null) {
        looper = mainHandler.getLooper();
      }
    }
    final Looper callbackLooper = looper;
    Runnable realRun = new Runnable() {
      @Override
      public void run() {
        // This removes whatever entry is keyed by runnable at that moment, which can be one added
        // by a later post of the same object.
        synchronized (runnableMaps) {
          runnableMaps.remove(runnable);
        }
        // Swallowing failures keeps the handler thread looping and lets the callback still be sent
        // after a failed task.
        try {
          runnable.run();
        } catch (Throwable e) {
        }
        if ((callback != null)) {
          // If the captured looper is the main one, the callback is posted through mainHandler;
          // otherwise a new Handler is built for each callback.
          if ((!callbackMainThread2
              && callbackLooper != mainHandler.getLooper())) {
            Handler callbackHandler = new Handler(callbackLooper);
            callbackHandler.post(callback);
          } else {
            mainHandler.post(callback);
          }
        }
      }
    };
    // The entry is registered before postDelayed, so a zero-delay wrapper cannot run and remove
    // its entry before the entry exists.
    synchronized (runnableMaps) {
      RunnableMap runnableMap = new RunnableMap(realRun, threadId);
      runnableMaps.put(runnable, runnableMap);
    }
    handler.postDelayed(realRun, delayedTime);
  }

  /**
   * Pairs a wrapper with the thread id it was posted to.
   */
  private static class RunnableMap {
    private Runnable runnable;
    private Integer type;

    RunnableMap(Runnable realRun, Integer threadType) {
      this.runnable = realRun;
      this.type = threadType;
    }

    public Runnable getRunnable() {
      return runnable;
    }

    public int getType() {
      return type;
    }
  }
}
