/*
 * Plain container for three pending results of the home asset query. Two of the futures yield an
 * Integer paired with an AssetResponse, and one yields recovery session data. AssetDataLoader
 * fills it through the setters; the getters return whatever was set, or null if nothing was.
 */
package com.meltabex.homepage.view.main.asset;

import android.util.Pair;

import com.bririlin.scank.feature.asset.model.AssetResponse;

import solronor.RecoverDataHolder;
import com.google.common.util.concurrent.ListenableFuture;

public class AssetFutureHolder {
    /**
     * AssetDataLoader fills this from the query's remote future, secondaryResult from its local
     * one and titleResult from its recovery one.
     */
    private ListenableFuture<Pair<Integer, AssetResponse>> assetResult;
    private ListenableFuture<RecoverDataHolder.RecoverSessionData> titleResult;
    private ListenableFuture<Pair<Integer, AssetResponse>> secondaryResult;

    public ListenableFuture<Pair<Integer, AssetResponse>> getAssetResult() {
        return assetResult;
    }

    public ListenableFuture<RecoverDataHolder.RecoverSessionData> getTitleResult() {
        return titleResult;
    }

    public ListenableFuture<Pair<Integer, AssetResponse>> getSecondaryResult() {
        return secondaryResult;
    }

    public void setAssetResult(ListenableFuture<Pair<Integer, AssetResponse>> assetResult) {
        this.assetResult = assetResult;
    }

    public void setTitleResult(ListenableFuture<RecoverDataHolder.RecoverSessionData> titleResult) {
        this.titleResult = titleResult;
    }

    public void setSecondaryResult(ListenableFuture<Pair<Integer, AssetResponse>> secondaryResult) {
        this.secondaryResult = secondaryResult;
    }
}
