/*
 * Runnable that holds a config file path and only forwards it. It wraps the path in a new
 * OfficeConfigFactory$11 and posts that through ThreadManager with first argument 3, so the file
 * work runs in the posted task.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.thread.ThreadManager;

class OfficeConfigFactory$10 implements Runnable {
    final String val$configPath;

    OfficeConfigFactory$10(String str) {
        this.val$configPath = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        ThreadManager.post(3, new OfficeConfigFactory$11(this.val$configPath));
    }
}
