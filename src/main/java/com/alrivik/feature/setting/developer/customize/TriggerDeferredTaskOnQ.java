/*
 * On API level 29 (Android 10) and above, runs a TestFileWriter through ThreadManager with the
 * current time; on lower levels it does nothing.
 */
package com.alrivik.feature.setting.developer.customize;

import android.os.Build;

import com.ucweb.common.util.thread.ThreadManager;
import devsetting.ActionCallback;

public final class TriggerDeferredTaskOnQ implements ActionCallback {
    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT >= 29) {
            ThreadManager.execute(new TestFileWriter(System.currentTimeMillis()));
        }
    }
}
