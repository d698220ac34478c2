/*
 * Reads the audid system-config value when constructed and again on each change, and for any
 * non-empty value runs an AudidUpdateTask on the TaskExecutor with the app context from Variables.
 */
package com.alibaba.analytics.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.analytics.core.Variables;

import util.TaskExecutor;

public class AudidConfigListener implements SystemConfigMgr.IKVChangeListener {

    public AudidConfigListener() {
        final String value = SystemConfigMgr.getInstance().get("audid");
        handleAudid(value);
    }

    private void handleAudid(String value) {
        if (!TextUtils.isEmpty(value)) {
            // The task's flag is true only for the value "0" in any letter case and false for
            // every other non-empty value; a null or empty value starts no task.
            if ("0".equalsIgnoreCase(value)) {
                final Context context = Variables.INSTANCE.getContext();
                Runnable task = new AudidUpdateTask(this, context, true);
                TaskExecutor.getInstance().execute(task);
            } else {
                final Context context = Variables.INSTANCE.getContext();
                Runnable task = new AudidUpdateTask(this, context, false);
                TaskExecutor.getInstance().execute(task);
            }
        }
    }

    @Override
    public void onChange(String key, String newValue) {
        handleAudid(newValue);
    }

}
