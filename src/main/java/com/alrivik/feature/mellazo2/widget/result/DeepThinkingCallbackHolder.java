/*
 * Implements the deep-thinking view's OnFoldedCallback and keeps a reference to the result loading
 * view; it declares no methods of its own.
 */
package com.alrivik.feature.mellazo2.widget.result;

import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoResultDeepThinkingView;

public final class DeepThinkingCallbackHolder implements MellaZoResultDeepThinkingView.OnFoldedCallback {
    public final MellaZoResultLoadingView loadingView;

    public DeepThinkingCallbackHolder(MellaZoResultLoadingView mellaZoResultLoadingView) {
        this.loadingView = mellaZoResultLoadingView;
    }
}
