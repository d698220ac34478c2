/*
 * Lifecycle observer that calls onBegin on the stored OcrCallback on every change of the observed
 * value. The value must be a Boolean or the cast throws, and a null callback makes each change do
 * nothing.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.lifecycle.Observer;

public final class RestoreWordOcrObserver implements Observer {
    public final RestoreWordOcrManager.OcrCallback restoreListener;

    public RestoreWordOcrObserver(RestoreWordOcrManager.OcrCallback ocrCallback) {
        this.restoreListener = ocrCallback;
    }

@Override // androidx.lifecycle.Observer
public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        if (this.restoreListener != null) {
            this.restoreListener.onBegin();
}
}
}
