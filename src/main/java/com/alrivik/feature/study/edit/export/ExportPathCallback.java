/*
 * Forwards each received value, cast to String, to PaperShareExportHandler.handleShareClick along
 * with the stored owner.
 */
package com.alrivik.feature.study.edit.export;

public final class ExportPathCallback implements com.bririlin.kmp.base.utils.ValueCallback2 {
    public final PaperShareExportHandler owner;

    public ExportPathCallback(PaperShareExportHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A value that is not a String throws ClassCastException here.
        PaperShareExportHandler.handleShareClick(this.owner, (String) obj);
    }
}
