/*
 * Wraps one AssetItem and derives display facts from it: how many files to show, whether it
 * changed or was viewed in the last ten minutes, and whether its upload is running or has failed.
 */
package com.meltabex.homepage.view.main.asset;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.scank.feature.asset.model.AssetItem;

public class AssetItemViewModel {
    @NonNull
    private final AssetItem item;

    public AssetItemViewModel(@NonNull AssetItem item) {
        this.item = item;
    }

    @NonNull
    public AssetItem getItem() {
        return item;
    }

    /** Same as getItem (the name SKAssetItemView calls). */
    @NonNull
    public AssetItem getAssetItem() {
        return getItem();
    }

    /**
     * An item from the "assets_identify" source with three or fewer sub-files counts as 1, and so
     * does an office item. Anything else shows its sub-file count, e.g. 5 for a five-file item
     * from another source.
     */
    public int getDisplayCount() {
        AssetItem item = this.item;
        if (TextUtils.equals(  "assets_identify", item.getSource())
                && item.getNnSubFileCnt() <= 3) {
            return 1;
        }
        if (item.isOfficeItem()) {
            return 1;
        }
        return item.getNnSubFileCnt();
    }

    /**
     * The update time is in seconds, so it is scaled to milliseconds. The result is true within
     * the past 10 minutes, or when the time is less than 5 minutes ahead of now. E.g. updated 300
     * s ago gives 300000 ms, which is below 600000, so true.
     */
    public boolean isRecentlyUpdated() {
        long now = System.currentTimeMillis();
        long limit = 10 * 60 * 1000L;
        AssetItem item = this.item;
        return (now >= item.getNnUpdatedTime() * 1000L && now - item.getNnUpdatedTime() * 1000L < limit) ||
                (item.getNnUpdatedTime() * 1000L > now &&
                        item.getNnUpdatedTime() * 1000L - now < limit / 2);
    }

    /**
     * Same window as isRecentlyUpdated, applied to the later of the update and view times.
     */
    public boolean isRecentlyActive() {
        long time = Math.max(item.getNnUpdatedTime(), item.getNnViewTime());
        long now = System.currentTimeMillis();
        long limit = 10 * 60 * 1000L;
        return (now >= time * 1000L && now - time * 1000L < limit) ||
                (time * 1000L > now &&
                        time * 1000L - now < limit / 2);
    }

    /**
     * Upload states "0" and "1" count as in progress; a null state gives false.
     */
    public boolean isUploading() {
        String status = item.getUploadState();
        return "0".equals(status) || "1".equals(status);
    }

    /**
     * Failed when the upload state is "2", when status is 1 with no sub-files or no local fid, or
     * when export status is 1.
     */
    public boolean isUploadFailed() {
        AssetItem item = this.item;
        return TextUtils.equals(item.getUploadState(), "2") ||
                (item.getNnStatus() == 1 && (item.getNnSubFileCnt() == 0 || TextUtils.isEmpty(item.getLocalFid()))) ||
                (item.getNnExportStatus() == 1);
    }

    @Override
    public String toString() {
        AssetItem item = this.item;
        return "AssetUIItem{" +
                "update_state=" + item.getUploadState() +
                ",title=" + item.getFileName() +
                ",count=" + item.getSubFileCnt() + '}';
    }
}
