/*
 * Startup task that, unless SystemUtil reports a special system, initialises HomoDisabler with the
 * application context and a bundle holding waitMs set to 1000. Any Throwable from that call is
 * caught and dropped, so startup continues either way.
 */
package com.alrivik.startup.task;

import android.os.Bundle;
import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.android.homodisabler.HomoDisabler;
import com.ucweb.common.util.SystemUtil;

import app.context2.AppContextHolder;

public class InitPatronsTask extends StartUpTask {

    public InitPatronsTask(int type) {
        super(type, "InitPatrons");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());
        if (!SystemUtil.isSpecialSystem()) {
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("waitMs", 1000);
                HomoDisabler.init(AppContextHolder.getApplicationContext(), bundle);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }
}
