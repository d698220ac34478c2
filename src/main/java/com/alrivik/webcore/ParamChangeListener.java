/*
 * Turns a parameter-config change into a ValueCallback delivery. Each non-empty new value is
 * wrapped, together with this listener's fixed key, in a PendingCallbackTask, which is then handed
 * to ThreadManager.r with 0.
 */
package com.alrivik.webcore;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.listener.ParamConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

class ParamChangeListener implements ParamConfigListener {

    final ValueCallback callback;

    final String key;

    /**
     * The NoOpCoreListener argument is not stored, so only the key and the callback are kept.
     */
    ParamChangeListener(NoOpCoreListener listener, String key, ValueCallback callback) {
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onParamChanged(String name, String value, boolean needPurge) {
        // Null or empty values are dropped. The changed name argument is not used; the stored key
        // is the one that gets delivered.
        if (!TextUtils.isEmpty(value)) {
            PendingCallbackTask task = new PendingCallbackTask(this.key, value, this.callback);
            ThreadManager.r(0, task);
        }
    }
}
