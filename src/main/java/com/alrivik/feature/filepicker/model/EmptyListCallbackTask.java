/*
 * A Runnable that, when run, hands a new empty ArrayList to the stored ValueCallback; with a null
 * callback it does nothing.
 */
package com.alrivik.feature.filepicker.model;

import android.webkit.ValueCallback;

import java.util.ArrayList;

public final class EmptyListCallbackTask implements Runnable {
    public final ValueCallback callback;
    
    public EmptyListCallbackTask(ValueCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onReceiveValue(new ArrayList());
        }
    }
}
