/*
 * Saves an asset item as an "asset_river" asset record, then signals success on an Rx emitter. run
 * builds a save request from the item's id, parent, name and sources plus the current member
 * level. It passes the request to AssetSaveRequest.save, then emits a single true followed by
 * completion.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.shareexport.ShareExportConstants;

import assetsave.AssetSaveRequest;
import io.reactivex.ObservableEmitter;

public final class AssetRiverRecordTask implements Runnable {
    public final AssetItem item;
    public final ObservableEmitter emitter;

    public AssetRiverRecordTask(AssetItem item, ObservableEmitter emitter) {
        this.item = item;
        this.emitter = emitter;
    }

    @Override
    public final void run() {
        AssetItem assetItem = this.item;
        String parentId = assetItem.getParentId();
        // A null or empty parent id is sent as "0".
        if (TextUtils.isEmpty(parentId)) {
            parentId = "0";
        }
        AssetSaveRequest.AssetSaveRequestBuilder builder = new AssetSaveRequest.AssetSaveRequestBuilder();
        builder.setFid(assetItem.getFid());
        builder.setParentId(parentId);
        builder.setFileName(assetItem.getFileName());
        builder.setEntry("asset_river");
        builder.setSource("asset_river");
        builder.setSources(assetItem.getSources());
        builder.putExtra("remove_window_group", ShareExportConstants.getShareRemoveWindowGroup());
        builder.setEnabled(true);
        builder.setMemberLevel(String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        AssetSaveRequest.save(builder);
        // Emitted right after save returns. No path here sends an error through the emitter; an
        // exception from save propagates out of run.
        emitter.onNext(true);
        emitter.onComplete();
    }
}
