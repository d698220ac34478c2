package com.uc.compass.preheat;

import android.webkit.ValueCallback;

import com.uc.compass.base.Log;

/**
 * Callback for a prerender commit that marks the wrapper committed and logs the result.
 */
public final class PrerenderCommitCallback implements ValueCallback {
    public final String mUrl;
    public final PrerenderWrapper mWrapper;

    public PrerenderCommitCallback(PrerenderWrapper prerenderWrapper, String str) {
        this.mWrapper = prerenderWrapper;
        this.mUrl = str;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        // Success is marked whatever the result string says; the string is only logged.
        this.mWrapper.markCommitSuccess();
        Log.w("PrerenderManager", "onPrerenderCommitted, result=" + str + ", url=" + this.mUrl);
    }
}
