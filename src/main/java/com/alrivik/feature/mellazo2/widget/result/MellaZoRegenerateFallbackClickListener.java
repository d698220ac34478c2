/*
 * Regenerate tap handler for the result loading view: it dismisses the deep-think toast for that
 * view, marks deepThinkPending, then dispatches ai_pic_regenerate through EventRegistry with the
 * stored response's URL query parameters.
 */
package com.alrivik.feature.mellazo2.widget.result;

import android.view.View;

import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkResponse;
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkToast;

import analytics.EventRegistry;

public final class MellaZoRegenerateFallbackClickListener implements View.OnClickListener {
    public final MellaZoResultLoadingView loadingView;
    public final MellaZoDeepThinkResponse response;

    public MellaZoRegenerateFallbackClickListener(MellaZoResultLoadingView mellaZoResultLoadingView, MellaZoDeepThinkResponse mellaZoDeepThinkResponse) {
        this.loadingView = mellaZoResultLoadingView;
        this.response = mellaZoDeepThinkResponse;
    }

    @Override
    public final void onClick(View view) {
        MellaZoResultLoadingView mellaZoResultLoadingView = this.loadingView;
        MellaZoDeepThinkToast.dismissToast(mellaZoResultLoadingView, true);
        mellaZoResultLoadingView.deepThinkPending = true;
        // Both fields are fixed when the listener is built, so each tap reports the same
        // response's parameters on the same loading view.
        EventRegistry.instance.dispatch("ai_pic_regenerate", this.response.mellaZoUrlQueryParams);
    }
}
