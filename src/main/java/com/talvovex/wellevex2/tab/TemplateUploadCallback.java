/*
 * Turns a Boolean result into a delayed send of a template request. On TRUE it collects the upload
 * widget's type-3 file items and has the presenter build the request map from them. It then resets
 * the widget's input, calls handleAction(8), and 400 ms later passes the template type as scene id
 * to runFinallySend. Any other value sends nothing.
 */
package com.talvovex.wellevex2.tab;

import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.bririlin.kmp.base.utils.ValueCallback2;
import mellazo.upload.MellaZoTask;

import java.util.List;
import java.util.Map;

public final class TemplateUploadCallback implements ValueCallback2 {
    public final WelleVex2BaseTabPresenter presenter;
    public final WelleVex2TemplateData template;

    public TemplateUploadCallback(WelleVex2BaseTabPresenter presenter, WelleVex2TemplateData template) {
        this.presenter = presenter;
        this.template = template;
    }


    @Override
    public final void onReceiveValue(Object value) {
        // A non-Boolean value throws ClassCastException here.
        Boolean bool = (Boolean) value;
        // Identity comparison: only the cached Boolean.TRUE instance passes, so null or FALSE skip
        // the send.
        if (bool == Boolean.TRUE) {
            List<MellaZoTask> taskList = presenter.widget.getUploadWidget().getFileItemsByType(3);
            // Params are built before onInputReset runs and are held in a final local, so the
            // delayed send uses the state from this moment.
            final Map map = presenter.buildParams(taskList, template, true);
            final WelleVex2BaseTabWidget widget = presenter.widget;
            final String sceneId = template.type;
            widget.onInputReset();
            widget.handleAction(8, null, null);
            widget.postDelayed(() -> WelleVex2BaseTabWidget.runFinallySend(widget, sceneId, map), 400L);
            return;
        }
        presenter.getClass();
    }
}
