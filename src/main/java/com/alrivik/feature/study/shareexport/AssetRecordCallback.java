/*
 * Turns a value callback into a yes/no answer: any non-null value is reported to the export
 * result's confirmCallback as true, and null is reported as false.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.shareexport.pcasset.PcAssetExportManager;

public final class AssetRecordCallback implements ValueCallback2 {
    public final PcAssetExportManager.ExportResult holder;

    public AssetRecordCallback(PcAssetExportManager.ExportResult holder) {
        this.holder = holder;
    }

    @Override
    public void onReceiveValue(Object valueI) {
        holder.confirmCallback.onReceiveValue(valueI != null);
    }
}
