/*
 * Startup task that posts a Flutter warm-up message after a delay read through PelreTo.
 */
package com.alrivik.startup.task;

import android.util.Log;

import pelreto.PelreTo;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.startup.StartupCallback;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import message.MessageIds;

public class InitFlutterTask extends StartUpTask {

    public InitFlutterTask(int id) {
        super(id, "Flutter");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        long delayTime;
        // Web-intent launches read their own key, which defaults to 5000 ms; other launches read a
        // separate key that defaults to 0, so by default only a web launch waits 5 s before
        // warm-up.
        if (StartupCallback.getStartupIntentType() == StartupCallback.StartupIntentType.WEB) {
            delayTime = PelreTo.getLong("cd_flutter_warmup_time_for_qklink", 5000L);
        } else {
            delayTime = PelreTo.getLong("cd_flutter_warmup_time", 0L);
        }
        // The task returns at once, and the warm-up message is sent later from the runnable handed
        // to ThreadManager.
        ThreadManager.postDelayed(() -> EventDispatcher.getInstance().sendMessage(MessageIds.MSG_FLUTTER_WARMUP), delayTime);
        return null;
    }
}
