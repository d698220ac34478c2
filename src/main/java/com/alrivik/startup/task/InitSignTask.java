/*
 * Calls TimeSync.syncTime during startup unless the security_signature_anti_time_adjust_switch
 * preference is false; the switch defaults to true, so an unset value still triggers the sync.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;

import app.prefs2.PrefsUtil;

import net.selrelix.TimeSync;

public class InitSignTask extends StartUpTask {

    public InitSignTask(int priority) {
        super(priority, "SignTask");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());


        if (PrefsUtil.getBoolean("security_signature_anti_time_adjust_switch", true)) {
            TimeSync.getInstance().syncTime();
        }
        return  null;
    }
}
