package com.meltabex.homepage.view.main.asset;

import android.util.Pair;

import com.google.common.util.concurrent.p_2;
import com.bririlin.scank.feature.asset.model.AssetResponse;

import solronor.RecoverDataHolder;

/**
 * Holds the three first-page futures taken from one query: the remote, local and recovery results.
 * Any of them may be null.
 */
public class AssetFutureHolder {
    private p_2<Pair<Integer, AssetResponse>> assetResult;
    private p_2<RecoverDataHolder.RecoverSessionData> titleResult;
    private p_2<Pair<Integer, AssetResponse>> secondaryResult;

    public p_2<Pair<Integer, AssetResponse>> getAssetResult() {
        return assetResult;
    }

    public p_2<RecoverDataHolder.RecoverSessionData> getTitleResult() {
        return titleResult;
    }

    public p_2<Pair<Integer, AssetResponse>> getSecondaryResult() {
        return secondaryResult;
    }

    public void setAssetResult(p_2<Pair<Integer, AssetResponse>> assetResult) {
        this.assetResult = assetResult;
    }

    public void setTitleResult(p_2<RecoverDataHolder.RecoverSessionData> titleResult) {
        this.titleResult = titleResult;
    }

    public void setSecondaryResult(p_2<Pair<Integer, AssetResponse>> secondaryResult) {
        this.secondaryResult = secondaryResult;
    }
}
