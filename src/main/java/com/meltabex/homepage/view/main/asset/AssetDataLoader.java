/*
 * Starts the home asset query once and later hands its three futures over in a holder. loadModel
 * creates the query and starts its futures. buildAssetData packs them and clears the query, so
 * each load yields at most one holder.
 */
package com.meltabex.homepage.view.main.asset;

import androidx.annotation.Nullable;

import app.bridge2.BridgeRegistry;
import app.bridge2.CameraBridge;
import com.meltabex.homepage.model.asset.SKHomeAssetModel;

public class AssetDataLoader implements AssetDataSource{
    private SKHomeAssetModel.InitQuery dataSource;


    @Nullable
    public AssetFutureHolder buildAssetData() {
        // Null when loadModel has not run, or when the futures were already handed out.
        if (dataSource == null) {
            return null;
        }
        AssetFutureHolder holder = new AssetFutureHolder();
        holder.setAssetResult(dataSource.getRemoteFuture());
        holder.setSecondaryResult(dataSource.getLocalFuture());
        holder.setTitleResult(dataSource.getRecoveryFuture());
        // Clearing the query makes the next build return null until loadModel runs again.
        dataSource = null;
        return holder;
    }

    public void loadModel() {
        // A query that is still pending is kept, so repeated calls start no second query.
        if (this.dataSource == null) {
            CameraBridge bridge = BridgeRegistry.getBridge(CameraBridge.class);
            dataSource = new SKHomeAssetModel.InitQuery(20, bridge);
            dataSource.ensureFutures();
        }
    }

}
