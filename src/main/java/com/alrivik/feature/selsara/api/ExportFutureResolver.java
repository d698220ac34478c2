/*
 * Future resolver for one asset's PDF export. attachCompleter schedules a RenvaLinTask on
 * ThreadManager with the asset and the completer, so the future later resolves to the exported PDF
 * path. The null it returns is the adapter's optional debug tag.
 */
package com.alrivik.feature.selsara.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.ucweb.common.util.thread.ThreadManager;

class ExportFutureResolver implements CallbackToFutureAdapter.Resolver<String> {

    final BatchExportAssetHandler handler;
    final BatchExportAssetHandler.AssetItem item;

    ExportFutureResolver(BatchExportAssetHandler handler, BatchExportAssetHandler.AssetItem assetItem) {
        this.handler = handler;
        this.item = assetItem;
    }

    @Nullable
    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<String> completer) throws Exception {

        ThreadManager.schedule(new RenvaLinTask(this, item, completer));
        return null;
    }

}
