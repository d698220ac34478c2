/*
 * Passes the recommendation result fixed at construction, together with the Boolean value received
 * later, to the widget's static applyStatus.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.webkit.ValueCallback;

import com.talvovex.wellevex2.tab.common.template.reco.TemplateRecoResult;

public final class WidgetValueCallback implements ValueCallback {

    public WidgetValueCallback(WelleVex2TemplateWidget widget, TemplateRecoResult result) {
        this.widget = widget;
        this.result = result;
    }

    public final WelleVex2TemplateWidget widget;
    public final TemplateRecoResult result;

    @Override
    public final void onReceiveValue(Object obj) {
        TemplateRecoResult result = this.result;
        // ValueCallback is used raw, so the value is cast; a null value reaches applyStatus as a
        // null Boolean.
        Boolean isDarkMode = (Boolean) obj;
        WelleVex2TemplateWidget.applyStatus(widget, result, isDarkMode);
    }
}
