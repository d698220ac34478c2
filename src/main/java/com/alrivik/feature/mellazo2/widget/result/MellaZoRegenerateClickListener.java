/*
 * Handles a regenerate tap on the result loading view: it calls MellaZoDeepThinkToast.dismissToast
 * for that view, sets its deepThinkPending flag, then dispatches ai_pic_regenerate with the
 * response's URL query parameters through EventRegistry.
 */
package com.alrivik.feature.mellazo2.widget.result;

import android.view.View;

import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkResponse;
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkToast;

import analytics.EventRegistry;

public final class MellaZoRegenerateClickListener implements View.OnClickListener {
    public final MellaZoResultLoadingView loadingView;
    public final MellaZoDeepThinkResponse response;

    public MellaZoRegenerateClickListener(MellaZoResultLoadingView mellaZoResultLoadingView, MellaZoDeepThinkResponse mellaZoDeepThinkResponse) {
        this.loadingView = mellaZoResultLoadingView;
        this.response = mellaZoDeepThinkResponse;
    }

    @Override
    public final void onClick(View view) {
        MellaZoResultLoadingView mellaZoResultLoadingView = this.loadingView;
        MellaZoDeepThinkToast.dismissToast(mellaZoResultLoadingView, true);
        mellaZoResultLoadingView.deepThinkPending = true;
        // The parameters come from the response captured at construction, so a listener built for
        // one response keeps sending that response's params.
        EventRegistry.instance.dispatch("ai_pic_regenerate", this.response.mellaZoUrlQueryParams);
    }
}
