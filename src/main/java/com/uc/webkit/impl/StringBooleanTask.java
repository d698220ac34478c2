/*
 * Runnable that passes the captured String and boolean to QueuedWebViewClient.a when run, so the
 * call can be queued.
 */
package com.uc.webkit.impl;

public final class StringBooleanTask implements Runnable {

    public final QueuedWebViewClient mTarget;
    public final boolean mFlag;
    public final String mUrl;

    public StringBooleanTask(QueuedWebViewClient target, String url, boolean flag) {
        mTarget = target;
        mUrl = url;
        mFlag = flag;
    }

    @Override
    public final void run() {
        mTarget.a(mUrl, mFlag);
    }
}
