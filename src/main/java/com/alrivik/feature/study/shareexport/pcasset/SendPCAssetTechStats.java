/*
 * Collects tech statistics for a PC asset export in two maps: commonParams holds ev_ct and the
 * retry count, and assetParams holds per-attempt values. recordProgress only stores values.
 * recordAssetResult and recordNotifyResult store theirs and then send a custom event whose params
 * merge both maps, with assetParams winning on shared keys. reset clears assetParams and the retry
 * counter.
 */
package com.alrivik.feature.study.shareexport.pcasset;

import androidx.annotation.Nullable;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public class SendPCAssetTechStats {
    private final HashMap<String, String> assetParams = new HashMap<>();
    private final HashMap<String, String> commonParams = new HashMap<>();
    private int retryCount = 0;

    public SendPCAssetTechStats() {
        this.commonParams.put("ev_ct", "tech");
    }

    public void incrementRetryCount() {
        this.retryCount++;
        // The count is stored as a string; the third call, for example, stores "3".
        this.commonParams.put("retry", String.valueOf(this.retryCount));
    }

    public void recordProgress(int progress, int total) {
        this.assetParams.put("progress", String.valueOf(progress));
        this.assetParams.put("total", String.valueOf(total));
    }

    public void recordAssetResult(boolean success, String msg, @Nullable AssetItem item) {
        this.assetParams.put("asset_suc", success ? "1" : "0");
        this.assetParams.put("asset_msg", msg);
        if (item != null) {
            this.assetParams.put("fid", item.getFid());
            this.assetParams.put("file_size", String.valueOf(item.getFileSize()));
            // pic_size is the number of sub-pictures, or 0 when the list is null.
            this.assetParams.put("pic_size", String.valueOf(item.getSubPicList() != null ? item.getSubPicList().size() : 0));
        }

        ThreadManager.execute(()->{
            // The maps are copied inside the executed task, so the event carries their contents
            // when the task runs, not when this method was called.
            HashMap<String, String> combinedParams = new HashMap<>(this.commonParams);
            combinedParams.putAll(this.assetParams);
            StatAgent.statCustom("", 19999, "send_pc_asset_tech", null, null, null, combinedParams);
        });
    }

    public void recordNotifyResult(boolean success, String msg) {
        this.assetParams.put("notify_suc", success ? "1" : "0");
        this.assetParams.put("notify_msg", msg);

        ThreadManager.execute(()->{
            HashMap<String, String> combinedParams = new HashMap<>(this.commonParams);
            combinedParams.putAll(this.assetParams);
            StatAgent.statCustom("", 19999, "send_pc_asset_notification_tech", null, null, null, combinedParams);
        });
    }

    public void reset() {
        this.retryCount = 0;
        this.assetParams.clear();
    }
}
