/*
 * Moves the owning EditLoadingFlow to the WEB_CONTENT_DRAW state when the web result page reports
 * ready through onReady.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

public final class WebLoadingCallback implements WebResultJsEventHelper.ReadyCallback {
    public final EditLoadingFlow owner;

    public WebLoadingCallback(EditLoadingFlow editLoadingFlow) {
        this.owner = editLoadingFlow;
    }

    @Override
    public final void onReady() {
        this.owner.updateState(WebLoadingFlow.State.WEB_CONTENT_DRAW);
    }
}
