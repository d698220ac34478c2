/*
 * Forwards find-on-page results from the engine's FindResultListener to the app's
 * WebView.FindListener, passing all three values unchanged.
 */
package com.uc.sdk_glue.webkit;

import android.util.Log;

import com.uc.aosp.android.webkit.FindResultListener;
import com.uc.webview.export.WebView;

public final class FindListenerAdapter implements FindResultListener {
    public final WebView.FindListener listener;

    public FindListenerAdapter(WebView.FindListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFindResult(int activeMatchOrdinal, int numberOfMatches,
                             boolean isDoneCounting) {
        // The field is final, so if null was passed to the constructor, every result for this
        // adapter's whole lifetime is logged as an error and discarded.
        if (listener == null) {
            Log.e("WebViewAdapter", "onFindResultReceived, mListener is null! You must setFindListener before find-on-page.");
            return;
        }
        // The target takes the active ordinal first, then the match count.
        listener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
    }

}
