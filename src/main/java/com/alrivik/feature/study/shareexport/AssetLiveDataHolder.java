/*
 * Bundles the live data that a share-export view uses for one asset upload: the upload state, the
 * resulting asset item and, optionally, the upload task record. The constructor sets the state and
 * the item. The record stays null until setUploadRecord is called, so callers of getUploadRecord
 * or getCloseLiveData must handle null before then.
 */
package com.alrivik.feature.study.shareexport;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

public class AssetLiveDataHolder {
    @NonNull
    private MutableLiveData<ShareExportViewModel.AssetUploadState> assetState;

    @NonNull
    private MutableLiveData<AssetItem> assetItem;

    /**
     * The constructor does not set this; it stays null until setUploadRecord supplies it.
     */
    private MutableLiveData<AssetIncreaseTaskRecord> uploadRecord;

    public AssetLiveDataHolder(@NonNull MutableLiveData<ShareExportViewModel.AssetUploadState> assetState, MutableLiveData<AssetItem> assetItem) {
        this.assetState = assetState;
        this.assetItem = assetItem;
    }

    @NonNull
    public MutableLiveData<ShareExportViewModel.AssetUploadState> getAssetState() {
        return assetState;
    }

    public MutableLiveData<AssetIncreaseTaskRecord> getUploadRecord() {
        return uploadRecord;
    }

    @NonNull
    public MutableLiveData<AssetItem> getAssetItem() {
        return assetItem;
    }

    /** The upload state of the asset; same live data as getAssetState. */
    @NonNull
    public MutableLiveData<ShareExportViewModel.AssetUploadState> getAssetStateLiveData() {
        return getAssetState();
    }

    /** The asset item the upload produced; same live data as getAssetItem. */
    @NonNull
    public MutableLiveData<AssetItem> getUploadState() {
        return getAssetItem();
    }

    /** The running upload task's record; same live data as getUploadRecord. */
    public MutableLiveData<AssetIncreaseTaskRecord> getCloseLiveData() {
        return getUploadRecord();
    }

    /**
     * Returns this, so the record can be attached in the same expression that builds the holder.
     */
    public AssetLiveDataHolder setUploadRecord(MutableLiveData<AssetIncreaseTaskRecord> uploadRecord) {
        this.uploadRecord = uploadRecord;
        return this;
    }
}
