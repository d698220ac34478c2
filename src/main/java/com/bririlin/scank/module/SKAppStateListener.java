/*
 * Reacts to activity tracker events for the whole app. A foreground change posts a named
 * StartUpRunnable through ThreadManager with a 100 ms delay, and that task calls
 * AnswerAssistManager.onActivityPause only when the app has moved to the background. Top-activity
 * changes and activity destruction are only logged.
 */
package com.bririlin.scank.module;

import android.app.Activity;

import app.context2.ActivityTracker;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.answer.AnswerAssistManager;
import com.ucweb.common.util.thread.ThreadManager;

public class SKAppStateListener implements ActivityTracker.AppStateListener {

    @Override
    public void onForegroundStateChanged(final boolean foreground) {
        // The first argument is passed through to ThreadManager unchanged. Because foreground is
        // final, the delayed task acts on the value from the time of the event.
        ThreadManager.postDelayed(2, new ThreadManager.StartUpRunnable() {
            @Override
            public String getName() {
                // getName supplies the label under which ThreadManager knows this task.
                return "ForegroundStateChanged";
            }

            @Override
            public void run() {
                // Exceptions from the pause call are swallowed, so a failure there does not escape
                // the posted task.
                try {
                    if (!foreground) {
                        AnswerAssistManager.onActivityPause();
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
        }, 100);
    }

    @Override
    public void onTopActivityChanged(Activity activity) {
        ULog.i("SKAppStateListener", "onTopActivityChanged,activity=" + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ULog.i("SKAppStateListener", "onActivityDestroyed,activity=" + activity);
    }
}
