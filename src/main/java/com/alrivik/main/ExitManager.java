/*
 * A singleton that implements "press back twice to exit". handleBackKey reacts only to BACK key-up
 * events. The first press shows a toast and opens a 2500 ms window. A second press inside the
 * window finishes the activity, records the exit and resets several RuntimeSettings fields; a
 * later press shows the toast again and restarts the window. The two fields carry this state
 * between calls, so every back press must go through the same instance.
 */
package com.alrivik.main;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.crashrecovery.CrashRecoveryManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import event.EventDispatcher2;
import event.NotificationIds;
import app.privacy.PrivacyDisclaimer;

/**
 * app退出管理
 */
public class ExitManager {

    public enum ExitMode {
        NORMAL,
        COMPLETE
    }

    static final class InstanceHolder {
        private static final ExitManager INSTANCE = new ExitManager(null);

        static ExitManager getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static ExitManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The window is open when waitingForSecondBack is true, and lastBackPressTime marks when it
     * opened, in epoch milliseconds.
     */
    private boolean waitingForSecondBack;
    private long lastBackPressTime;

    /**
     * The marker parameter only fixes the constructor's signature; InstanceHolder passes null.
     */
    ExitManager(@SuppressWarnings("unused") PrivateConstructorMarker arg) {
    }

    public boolean handleBackKey(Activity activity, KeyEvent keyEvent) {
        final int keyCode = keyEvent.getKeyCode();
        boolean handled = false;
        // Key-down events and any other key return false, leaving them to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (waitingForSecondBack) {
                long duration = System.currentTimeMillis() - lastBackPressTime;
                // For example, a first press at t=1000 and a second at t=3000 gives 2000 ≤ 2500,
                // so the app exits. A second press at t=4000 gives 3000, which is too late, so the
                // toast shows again and the window restarts from 4000.
                if (duration <= 2500) {
                    ToastManager.getInstance().dismiss();
                    // The exit event and the stat are sent only after privacy agreement; finishing
                    // the activity and recording the exit happen either way.
                    if (PrivacyDisclaimer.isAgreed(activity)) {
                        EventDispatcher2.getInstance().sendMessage(NotificationIds.APP_EXIT);
                        StatAgent.sendImportantStatPairs(
                                "app",
                                "exit_browser",
                                "type",
                                "0"
                        );
                    }
                    CrashRecoveryManager.getInstance().recordExit(1, this);
                    activity.finish();
                    RuntimeSettings.sHasExitWithoutKillProcess = true;
                    RuntimeSettings.sInitWebCoreState = 0;
                    RuntimeSettings.sIsStartupPermissionCallback = false;
                    // Closing the window means the next back press starts the sequence over.
                    waitingForSecondBack = false;
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.press_again_back_key_for_exit), Toast.LENGTH_SHORT);
                    lastBackPressTime = System.currentTimeMillis();
                    waitingForSecondBack = true;
                }
            } else {
                ToastManager.getInstance()
                        .showToast(ResourceUtil.getString(R.string.press_again_back_key_for_exit), Toast.LENGTH_SHORT);
                lastBackPressTime = System.currentTimeMillis();
                waitingForSecondBack = true;
            }
            // Every BACK key-up is reported as handled, including the first press that only shows
            // the toast.
            handled = true;
        }
        return handled;
    }
}
