/*
 * Resolver for CallbackToFutureAdapter that passes the completer, together with the stored handler
 * and item, to AssetDocExportHandler.copyDocToExportDir, which then has to complete the future.
 */
package app.sharing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bririlin.scank.feature.asset.model.AssetDocItem;

public final class AssetDocCallbackResolver implements CallbackToFutureAdapter.Resolver {
    public final AssetDocExportHandler presenter;
    public final AssetDocItem item;

    public AssetDocCallbackResolver(AssetDocExportHandler assetDocExportHandler, AssetDocItem assetDocItem) {
        this.presenter = assetDocExportHandler;
        this.item = assetDocItem;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        final AssetDocExportHandler assetDocExportHandler = this.presenter;
        final AssetDocItem assetDocItem = this.item;
        AssetDocExportHandler.copyDocToExportDir(assetDocExportHandler, assetDocItem, completer);
        // The return value only labels the future for debugging; null leaves it unlabeled.
        return null;
    }
}
