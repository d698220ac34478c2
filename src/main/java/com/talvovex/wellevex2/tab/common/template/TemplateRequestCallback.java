/*
 * Routes the outcome of a template recommendation request to the widget's static onRecoLoaded. It
 * pairs a success flag and result with the requestKey captured when the callback was created.
 */
package com.talvovex.wellevex2.tab.common.template;

import androidx.annotation.Nullable;

import com.talvovex.wellevex2.tab.common.template.reco.TemplateRecoResult;
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;

class TemplateRequestCallback implements RequestCallBack {

    TemplateRequestCallback(WelleVex2TemplateWidget widget, String requestKey) {
        this.widget = widget;
        this.requestKey = requestKey;
    }

    final WelleVex2TemplateWidget widget;
    final String requestKey;

    @Override
    public void onFailure(int code, @Nullable String msg) {
        // The failure code and message are dropped; the widget gets false with a null result.
        WelleVex2TemplateWidget.onRecoLoaded(widget, false, null, requestKey);
    }

    @Override
    public void onSuccess(Object obj) {
        TemplateRecoResult result = (TemplateRecoResult) obj;
        WelleVex2TemplateWidget.onRecoLoaded(widget, true, result, requestKey);
    }
}
