/*
 * Carries the input for the handwriting window. The untyped data object is cast to SignNameContext
 * by the window and presenter, and the weakly held callback receives the resulting SignItem. Both
 * setters return this, so calls can be chained.
 */
package com.alrivik.feature.study.edit.sign.write;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.sign.edit.SignItem;

import java.lang.ref.WeakReference;

public class SignWriteArgs {
    private WeakReference<ValueCallback2<SignItem>> resultCallback;
    private Object data;

    public WeakReference<ValueCallback2<SignItem>> getResultCallback() {
        return resultCallback;
    }

    public Object getData() {
        return data;
    }

    public SignWriteArgs withData(Object data) {
        this.data = data;
        return this;
    }

    public SignWriteArgs withResultCallback(WeakReference<ValueCallback2<SignItem>> resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }
}
