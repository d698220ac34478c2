/*
 * Turns asset model events into presenter state changes. Loaded pages with assets, or valid source
 * info, switch the presenter to the asset state; other results switch it to the guide state. A
 * failure that carries source info puts the recovery data into the list view, shows the asset
 * state and reports the recovery tip with its session, image count and time.
 */
package com.meltabex.homepage.view.main.asset;

import androidx.annotation.Nullable;

import com.meltabex.homepage.model.asset.AssetModelListener;
import com.meltabex.homepage.model.asset.AssetPageResult;
import com.meltabex.homepage.stat.CollapseTipsShowTask;
import com.ucweb.common.util.thread.ThreadManager;

import solronor.RecoverDataHolder;
import source.AssetSourceInfo;
import app.trace3.CameraRecoveryTrace;

import java.util.List;

class AssetListCallback implements AssetModelListener {
    final SKAssetListPresenter presenter;

    AssetListCallback(SKAssetListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageLoaded(AssetPageResult assetPageResult) {
        // A null or empty page leaves the current state unchanged.
        if (assetPageResult != null && assetPageResult.hasAssets()) {
            SKAssetListPresenter.showAssetState(presenter);
        }
    }

    @Override
    public void onSuccess(@Nullable AssetSourceInfo sourceInfo, AssetPageResult assetPageResult) {
        List<AssetItemViewModel> assetList = assetPageResult.getAssets();
        // assetPageResult must be non-null here, since getAssets is called on it before any check.
        if ((assetList != null && assetPageResult.hasAssets()) || (sourceInfo != null &&
                sourceInfo.isValid())) {
            SKAssetListPresenter.showAssetState(presenter);
        } else {
            SKAssetListPresenter.showGuideState(presenter);
        }
    }

    @Override
    public void onResult(AssetPageResult assetPageResult) {

    }

    @Override
    public void onFailure(@Nullable AssetSourceInfo sourceInfo) {
        // Without source info the failure leaves the current state as it is.
        if (sourceInfo == null) return;
        SKAssetListView view = (SKAssetListView) SKAssetListPresenter.getListView(presenter);
        // Returns quietly when the presenter has no list view yet.
        if (view == null) return;
        view.setAssetData(sourceInfo);
        SKAssetListPresenter.showAssetState(presenter);
        // Stays empty when there is no recovery data or session, and the empty id is still passed
        // to the tips task.
        String session = "";
        if (sourceInfo.getRecoverData() != null &&
                sourceInfo.getRecoverData().getSession() != null) {
            session = sourceInfo.getRecoverData().getSession().sessionId;
        }
        // The statistic task is handed to ThreadManager rather than run in this call.
        ThreadManager.execute(new CollapseTipsShowTask(SKAssetListPresenter.getStatContext(presenter),
                session));
        RecoverDataHolder.RecoverSessionData data = sourceInfo.getRecoverData();
        if (data != null) {
            // A missing session gives an empty time, and a missing image list gives a count of 0.
            String time = data.getSession() != null ?
                    SKAssetItemView.formatTime(data.getSession().createTime) : "";
            int count = data.getImageList() != null ? data.getImageList().size() : 0;

            CameraRecoveryTrace.reportRecoveryShow(session, count, time);
        }
    }

    @Override
    public void onCancel() {

    }
}
