/*
 * Runnable that holds three Strings and, when run, passes them in constructor order to
 * QueuedWebViewClient.a, so that call can be deferred.
 */
package com.uc.webkit.impl;

public final class ThreeStringTask implements Runnable {
    public final String mArg1;
    public final String mArg2;
    public final String mArg3;
    public final QueuedWebViewClient mClient;

    public ThreeStringTask(QueuedWebViewClient client, String arg1, String arg2, String arg3) {
        this.mClient = client;
        this.mArg1 = arg1;
        this.mArg2 = arg2;
        this.mArg3 = arg3;
    }

    @Override
    public final void run() {
        this.mClient.a(this.mArg1, this.mArg2, this.mArg3);
    }
}
