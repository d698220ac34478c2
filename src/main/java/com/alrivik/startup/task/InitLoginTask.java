/*
 * Startup task that initialises the phone auth SDK when the PelreTo flag
 * cms_login_pre_phone_enable is true, which is also its default.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.account.phone.AuthSdkInitializer;

import app.context2.AppContextHolder;

import pelreto.PelreTo;

public class InitLoginTask extends StartUpTask {

    public InitLoginTask(int id) {
        super(id, "InitLogin");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        if (PelreTo.getBoolean("cms_login_pre_phone_enable", true)) {
            // The timeout is set to 5000 before init, and the init callback lowers it to 3000 once
            // it fires with its info, replacing the initial value.
            AuthSdkInitializer.getInstance().setTimeout(5000);
            AuthSdkInitializer.getInstance().init(AppContextHolder.getContext(),
                    info -> AuthSdkInitializer.getInstance().setTimeout(3000));
        }
        return null;
    }
}
