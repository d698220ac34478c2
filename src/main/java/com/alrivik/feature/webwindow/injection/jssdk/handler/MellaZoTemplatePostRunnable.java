/*
 * When run, wraps the captured template data in a ShowBackTemplateList panel event and dispatches
 * it through the shared dialog callback hub.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.mellazo2.dialog.MellaZoPanelEvent;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;

import app.mellazo.callback.DialogCallbackHub;

public final class MellaZoTemplatePostRunnable implements Runnable {
    public final MellaZoTemplateData templateData;

    public MellaZoTemplatePostRunnable(MellaZoTemplateData templateData) {
        this.templateData = templateData;
    }

    @Override
    public final void run() {
        // The field is final, so the event always carries the data given at construction.
        DialogCallbackHub.INSTANCE.dispatch(
                new MellaZoPanelEvent.ShowBackTemplateList(templateData));
    }
}
