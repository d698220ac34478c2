/*
 * Callback for a prerender commit that marks the held PrerenderWrapper's commit as successful and
 * logs the result together with the URL given at construction.
 */
package com.uc.compass.preheat;

import android.webkit.ValueCallback;

import com.uc.compass.base.Log;

public final class PrerenderCommitCallback implements ValueCallback {
    public final String mUrl;
    public final PrerenderWrapper mWrapper;

    public PrerenderCommitCallback(PrerenderWrapper prerenderWrapper, String url) {
        this.mWrapper = prerenderWrapper;
        this.mUrl = url;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result = (String) value;
        // Whatever string arrives, the wrapper is marked successful; the value itself is only
        // logged.
        this.mWrapper.markCommitSuccess();
        Log.w("PrerenderManager", "onPrerenderCommitted, result=" + result + ", url=" + this.mUrl);
    }
}
