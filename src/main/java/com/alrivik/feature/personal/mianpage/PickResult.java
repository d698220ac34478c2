/*
 * Mutable pair of a picked file path and a ValueCallback; both are null until set, and this class
 * never invokes the callback.
 */
package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

public class PickResult {

    private String filePath;
    private ValueCallback callback;

    public ValueCallback getCallback() {
        return callback;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setCallback(ValueCallback callback) {
        this.callback = callback;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
