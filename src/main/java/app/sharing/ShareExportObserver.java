/*
 * Observer that reports a local SHARE_WORD result to the handler on every change, whatever Boolean
 * is emitted.
 */
package app.sharing;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.export.IExportManager;

public final class ShareExportObserver implements Observer {
    public final AssetDocExportHandler handler;

    public ShareExportObserver(AssetDocExportHandler assetDocExportHandler) {
        this.handler = assetDocExportHandler;
    }

    @Override
    public final void onChanged(Object value) {
        // A value that is not a Boolean throws ClassCastException here; null passes.
        Boolean bool = (Boolean) value;
        final AssetDocExportHandler assetDocExportHandler = this.handler;
        assetDocExportHandler.getClass();
        assetDocExportHandler.onResult(
                false, true, new Pair(IExportManager.ExportResultType.SHARE_WORD, IExportManager.ExportType.LOCAL));
    }
}
