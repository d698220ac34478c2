/*
 * Holds the arguments for the owner's invokeOnContents and replays them when call runs, returning
 * that method's result. All six fields are final and set only in the constructor, so one instance
 * makes the same call with the same index, enabled flag, limit, offset and callback however often
 * it is invoked.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import java.util.concurrent.Callable;

public final class ContentsInvokeCallable implements Callable<Object> {
    public final ChromiumWebViewCore owner;
    public final int index;
    public final boolean enabled;
    public final int limit;
    public final int offset;
    public final ValueCallback resultCallback;

    public ContentsInvokeCallable(ChromiumWebViewCore chromiumWebViewCore, int index, boolean enabled, int limit, int offset, ValueCallback resultCallback) {
        this.owner = chromiumWebViewCore;
        this.index = index;
        this.enabled = enabled;
        this.limit = limit;
        this.offset = offset;
        this.resultCallback = resultCallback;
    }

    @Override
    public final Object call() {
        return this.owner.invokeOnContents(this.index, this.enabled, this.limit, this.offset, this.resultCallback);
    }
}
