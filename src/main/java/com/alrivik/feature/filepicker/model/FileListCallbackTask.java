/*
 * A Runnable that, when run, passes the list given at construction to the stored ValueCallback as
 * the same reference; with a null callback it does nothing.
 */
package com.alrivik.feature.filepicker.model;

import android.webkit.ValueCallback;

import java.util.List;

public final class FileListCallbackTask implements Runnable {
    public final List files;
    public final ValueCallback callback;
    
    public FileListCallbackTask(ValueCallback callback, List files) {
        this.callback = callback;
        this.files = files;
    }
    
    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onReceiveValue(this.files);
        }
    }
}
