/*
 * Adds and removes FLAG_LAYOUT_NO_LIMITS on an activity's window, either at once or after a 500 ms
 * delay. applyClearFlag sets the flag, or cancels a pending delayed clear if the flag is already
 * set. scheduleClearFlag posts a runnable that later calls clearFlag, which removes the flag
 * immediately. Runnables are reused per decor view through a WeakHashMap, which holds decor views
 * weakly, and each runnable reaches its activity through a WeakReference.
 */
package com.alrivik.feature.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class StatusBarHacker {
    private static boolean modelLogged = false;
    private ClearLayoutNoLimitsFlagRunnable clearFlagRunnable;
    private final Map<View, ClearLayoutNoLimitsFlagRunnable> pendingClears = new WeakHashMap<>();

    /**
     * One runnable per decor view is reused, so at most one delayed clear is pending per decor
     * view.
     */
    private void updateClearFlag(final Activity activity, final boolean enable) {
        final Window window = activity.getWindow();
        final View decorView = window.getDecorView();

        // clearFlagRunnable is overwritten on each call, so it only points at the runnable for the
        // decor view handled last.
        clearFlagRunnable = pendingClears.get(decorView);
        if (clearFlagRunnable == null) {
            clearFlagRunnable = new ClearLayoutNoLimitsFlagRunnable();
            pendingClears.put(decorView, clearFlagRunnable);
        }

        // Cancelling first means a second schedule restarts the 500 ms wait instead of queuing
        // another clear, and an immediate clear also drops any pending one.
        decorView.removeCallbacks(clearFlagRunnable);

        if (enable) {
            // 延迟 500ms 后再去除 FLAG_LAYOUT_NO_LIMITS
            clearFlagRunnable.setActivity(activity);
            decorView.postDelayed(clearFlagRunnable, 500);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private boolean hasFlag(final Window window, int flag) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Null attributes count as the flag not being set.
        return attrs != null && (attrs.flags & flag) != 0;
    }

    void applyClearFlag(Activity activity) {
        if (!modelLogged) {
            modelLogged = true;

            String model = Build.MODEL;
        }

        final Window window = activity.getWindow();
        // If the flag is still set, a clear scheduled by an earlier stop is cancelled so the flag
        // stays; otherwise the flag is added.
        if (hasFlag(window, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)) {
            // 已有该 flag 时取消待执行的清除
            ClearLayoutNoLimitsFlagRunnable pending = pendingClears.get(window.getDecorView());
            if (pending != null) {
                window.getDecorView().removeCallbacks(pending);
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    void clearFlag(Activity activity) {
        // Both this and scheduleClearFlag return early when the flag is absent, so no runnable is
        // created or posted for windows without it.
        if (!hasFlag(activity.getWindow(), WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)) {
            return;
        }

        updateClearFlag(activity, false);
    }

    void scheduleClearFlag(Activity activity) {
        if (!hasFlag(activity.getWindow(), WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)) {
            return;
        }

        updateClearFlag(activity, true);
    }

    boolean hasFullscreenFlag(final Window window) {
        return hasFlag(window, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private class ClearLayoutNoLimitsFlagRunnable implements Runnable {
        private WeakReference<Activity> activityRef;

        public void setActivity(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // When the delay fires, clearFlag checks the flag again, so a flag already removed
            // makes this a no-op; a collected activity is skipped.
            if (activityRef.get() != null) {
                Activity activity = activityRef.get();
                clearFlag(activity);
            }
        }
    }
}
