/*
 * Chain node named up_cacheid that records the incoming cache item's key as the page path for one
 * image type and passes the item on unchanged; context.global must be a LicensePageInfo.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

public class UploadCacheIdNode extends IProcessNode {
    @PaperImageType
    private final int imageType;
    private boolean clearBeforeUpload;

    public UploadCacheIdNode(@PaperImageType int imageType) {
        super("up_cacheid", false);
        this.imageType = imageType;
    }

    /**
     * Returns this so the call can be chained at construction, as in new
     * UploadCacheIdNode(1).setClearBeforeUpload(true).
     */
    public UploadCacheIdNode setClearBeforeUpload(boolean clearBeforeUpload) {
        this.clearBeforeUpload = clearBeforeUpload;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback resultCallback) {
        CacheItem.SmartImageCache item = (CacheItem.SmartImageCache) input;
        // Clearing covers imageType plus every id from LicenseFilterConfig.getFilterIds(), so
        // stale filtered images are dropped before the new key is stored; with the flag off, the
        // other paths stay as they were.
        if (clearBeforeUpload) {
            ((LicenseCardEditData.LicensePageInfo) context.global).setPath(imageType, null);
            ((LicenseCardEditData.LicensePageInfo) context.global).setSecondaryPath(imageType, null);

            // also clear the paths of every configured filter
            for (int editType : LicenseFilterConfig.getFilterIds()) {
                ((LicenseCardEditData.LicensePageInfo) context.global).setPath(editType, null);
                ((LicenseCardEditData.LicensePageInfo) context.global).setSecondaryPath(editType, null);
            }
        }

        ((LicenseCardEditData.LicensePageInfo) context.global).setPath(imageType, item.getKey());
        resultCallback.onResult(true, context, item);
    }
}
