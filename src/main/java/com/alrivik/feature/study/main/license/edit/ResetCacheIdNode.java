/*
 * Chain node named rm_up_data that stores a remote filter result on the page held in
 * context.global, which must be a LicensePageInfo, and makes that filter the selected one.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;
import app.license.process.LicenseRemoteRotateResultNode;

import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

public class ResetCacheIdNode extends IProcessNode {
    @PaperImageType
    private final int filterType;

    public ResetCacheIdNode(@PaperImageType int filterType) {
        super("rm_up_data");
        this.filterType = filterType;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback resultCallback) {
        PaperInfo remoteResult = (PaperInfo) input;
        CacheItem item = LicenseRemoteRotateResultNode.decodeResultBitmap(context, remoteResult, mStatInfo, false);
        LicenseCardEditData.LicensePageInfo page = (LicenseCardEditData.LicensePageInfo) context.global;
        // The remote secondary path goes under key 0, while the filter's own secondary path is
        // cleared, so only its decoded cache key remains for that type.
        page.setSecondaryPath(0, remoteResult.getSecondaryPath());
        page.setPath(filterType, item.getKey());
        page.setSecondaryPath(filterType, null);
        page.selectedType = filterType;
        // Success carries no output to the next node.
        resultCallback.onResult(true, context, null);
    }
}
