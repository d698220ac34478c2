/*
 * Observer that reports a local DOWNLOAD_WORD result to the handler on every change; the emitted
 * Boolean is cast but its value never affects the call.
 */
package app.sharing;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.export.IExportManager;

public final class DownloadExportObserver implements Observer {
    public final AssetDocExportHandler handler;

    public DownloadExportObserver(AssetDocExportHandler assetDocExportHandler) {
        this.handler = assetDocExportHandler;
    }

    @Override
    public final void onChanged(Object value) {
        // A null value passes the cast; a value that is not a Boolean throws ClassCastException.
        Boolean bool = (Boolean) value;
        final AssetDocExportHandler assetDocExportHandler = this.handler;
        // getClass() throws NullPointerException on a null handler before onResult is reached.
        assetDocExportHandler.getClass();
        assetDocExportHandler.onResult(
                false,
                true,
                new Pair(
                        IExportManager.ExportResultType.DOWNLOAD_WORD,
                        IExportManager.ExportType.LOCAL));
    }
}
