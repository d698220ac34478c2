/*
 * Reports soft keyboard show and dismiss events per Activity. addListener stores listeners under
 * activity.hashCode() and installs one global layout observer on that activity's decor view. Each
 * layout pass schedules a check 500 ms later on a single background thread, while a flag shared
 * across all activities drops layouts until that check starts. The check measures the visible
 * window frame and treats a height under 80% of the screen as a shown keyboard. On a change, it
 * notifies that activity's listeners on the main thread. removeListener detaches the observer once
 * an activity has no listeners left.
 */
package com.uc.nezha.plugin.velvalio;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.ViewTreeObserver;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.thread3.MainThreadRunner;

/**
 * 键盘状态管理类
 */
public class SoftKeyboardObserverManager {

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first used, and JVM class
     * initialisation makes that happen once.
     */
    static final class SingletonHolder {
        static final SoftKeyboardObserverManager INSTANCE = new SoftKeyboardObserverManager();
    }

    private SoftKeyboardObserverManager() {
        listenersByActivity = new SparseArray<List<KeyboardListener>>(1);
        observersByActivity = new SparseArray<LayoutChangeObserver>(1);
        // One thread runs every delayed check, so checks never overlap.
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Debounce flag shared by every observer: true from scheduling a check until that check
     * starts.
     */
    volatile boolean keyboardVisible = false;
    /**
     * Both arrays are keyed by activity.hashCode(), one listener list and at most one observer per
     * key.
     */
    private SparseArray<List<KeyboardListener>> listenersByActivity;
    private SparseArray<LayoutChangeObserver> observersByActivity;
    private ScheduledExecutorService executor;

    public interface KeyboardListener {
        void onShow();
        void onDismiss();
    }

    /**
     * Global layout listener for one activity that measures its visible frame and detects keyboard
     * changes from height shifts.
     */
    class LayoutChangeObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        Activity activity;
        Rect visibleFrame;
        /**
         * lastHeight stays 0 until the first measurement; keyboardShown is the last state reported
         * to listeners.
         */
        int lastHeight;
        volatile boolean keyboardShown;

        public LayoutChangeObserver(Activity activity) {
            this.visibleFrame = new Rect();
            this.activity = activity;
        }

        @Override
        public void onGlobalLayout() {

            // A check is already pending, so this layout pass adds nothing.
            if (keyboardVisible) {
                return;
            }

            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    // Exceptions thrown during the check are caught and dropped, so a failed
                    // measurement produces no callback.
                    try {
                        // Cleared first so layouts from here on can schedule the next check.
                        keyboardVisible = false;
                        visibleFrame.setEmpty();
                        Window window = activity.getWindow();
                        if (window != null) {
                            // Without a window the frame stays empty, so the height is 0 and is
                            // never taken as a shown keyboard.
                            window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                        }
                        int currentVisibleHeight = visibleFrame.height();
                        if (currentVisibleHeight == lastHeight) { // 说明没有变化
                            return;
                        }

                        // The first measured height only becomes the baseline; nothing is
                        // reported.
                        if (lastHeight == 0) {
                            lastHeight = currentVisibleHeight;
                            return;
                        }
                        lastHeight = currentVisibleHeight;

                        // On a 2000 px screen the threshold is 1600 px: a visible height of 1100
                        // means shown, 1950 means dismissed.
                        final boolean pre_shown = (currentVisibleHeight > 0)
                                && (currentVisibleHeight < Resources.getSystem().getDisplayMetrics().heightPixels * 0.8f);
                        // Listeners hear only about changes, not repeated states.
                        if (pre_shown == keyboardShown) {
                            return;
                        }
                        keyboardShown = pre_shown;
                        // Listeners are always called on the main thread, reading keyboardShown at
                        // that moment.
                        MainThreadRunner.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (keyboardShown) {
                                    notifyShown(SoftKeyboardObserverManager.this, activity);
                                } else {
                                    notifyDismissed(SoftKeyboardObserverManager.this, activity);
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }, 500, TimeUnit.MILLISECONDS);
            // Set after scheduling so that later layouts in this burst are ignored until the check
            // runs.
            keyboardVisible = true;
        }
    }

    /**
     * Null activity or listener is ignored, and a listener already registered for the activity is
     * not added twice.
     */
    public void addListener(Activity activity, KeyboardListener listener) {
        if (activity == null || listener == null) {
            return;
        }

        List<KeyboardListener> listeners = listenersByActivity.get(activity.hashCode());
        if (listeners == null) {
            listeners = new ArrayList<KeyboardListener>();
            listenersByActivity.put(activity.hashCode(), listeners);
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);

        LayoutChangeObserver observer = observersByActivity.get(activity.hashCode());
        // The observer is installed once per activity; with no window the listener is kept but
        // nothing is observed until a later call finds a window.
        if (observer == null) {
            Window window = activity.getWindow();
            if (window != null) {
                observer = new LayoutChangeObserver(activity);
                ViewTreeObserver viewTreeObserver = window.getDecorView().getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(observer);
                observersByActivity.put(activity.hashCode(), observer);
            }
        }
    }

    /**
     * When the last listener for an activity goes, its observer is detached and both entries are
     * dropped.
     */
    public void removeListener(Activity activity, KeyboardListener listener) {
        if (activity == null || listener == null) {
            return;
        }

        List<KeyboardListener> listeners = listenersByActivity.get(activity.hashCode());
        if (listeners == null) {
            return;
        }

        listeners.remove(listener);

        if (listeners.isEmpty()) {
            LayoutChangeObserver observer = observersByActivity.get(activity.hashCode());
            if (observer != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    ViewTreeObserver viewTreeObserver = window.getDecorView().getViewTreeObserver();
                    viewTreeObserver.removeOnGlobalLayoutListener(observer);
                }
                observersByActivity.remove(activity.hashCode());
            }
            listenersByActivity.remove(activity.hashCode());
        }
    }

    /**
     * Calls onShow on every listener currently registered for the activity; an unknown activity or
     * empty list does nothing.
     */
    static void notifyShown(SoftKeyboardObserverManager observerManager, Activity activity) {
        List<KeyboardListener> listeners = observerManager.listenersByActivity.get(activity.hashCode());
        if (listeners != null && !listeners.isEmpty()) {
            for (KeyboardListener listener : listeners) {
                listener.onShow();
            }
        }
    }

    static void notifyDismissed(SoftKeyboardObserverManager observerManager, Activity activity) {
        List<KeyboardListener> listeners = observerManager.listenersByActivity.get(activity.hashCode());
        if (listeners != null && !listeners.isEmpty()) {
            for (KeyboardListener listener : listeners) {
                listener.onDismiss();
            }
        }
    }
}
