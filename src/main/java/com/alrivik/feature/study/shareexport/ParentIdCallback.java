/*
 * Finishes adding an asset once its parent id is known. The callback holds the record and three
 * flags. When the id arrives, it stores the id on the record and passes the record and flags to
 * DefaultShareExportHandler.addAssetWithFlags.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;

class ParentIdCallback implements ValueCallback2<String> {
    final DefaultShareExportHandler handler;
    final AssetIncreaseTaskRecord record;
    /**
     * The three flags are passed through unchanged to addAssetWithFlags, in the order cache,
     * upload, notify.
     */
    final boolean withCache;
    final boolean withUpload;
    final boolean withNotify;

    ParentIdCallback(DefaultShareExportHandler defaultShareExportHandler, AssetIncreaseTaskRecord assetIncreaseTaskRecord, boolean withCache, boolean withUpload, boolean withNotify) {
        this.handler = defaultShareExportHandler;
        this.record = assetIncreaseTaskRecord;
        this.withCache = withCache;
        this.withUpload = withUpload;
        this.withNotify = withNotify;
    }

    @Override
    public void onReceiveValue(String value) {
        String parentId = value;
        AssetIncreaseTaskRecord assetIncreaseTaskRecord = this.record;
        // The id is set before the add so the record handed on already carries it; the received
        // value is stored as is, null included.
        assetIncreaseTaskRecord.setParentId(parentId);
        DefaultShareExportHandler.addAssetWithFlags(this.handler, assetIncreaseTaskRecord, this.withCache, this.withUpload, this.withNotify);
    }
}
