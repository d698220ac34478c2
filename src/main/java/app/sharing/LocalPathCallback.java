/*
 * Completes a Boolean future from a path string: a null or empty path resolves false, and any
 * other path is stored on the item before the future resolves true.
 */
package app.sharing;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bririlin.scank.feature.asset.model.AssetDocItem;

public final class LocalPathCallback implements ValueCallback {
    public final CallbackToFutureAdapter.Completer completer;
    public final AssetDocItem item;

    public LocalPathCallback(CallbackToFutureAdapter.Completer completer, AssetDocItem assetDocItem) {
        this.completer = completer;
        this.item = assetDocItem;
    }

    @Override
    public final void onReceiveValue(Object result) {
        final String localPath = (String) result;
        boolean isEmpty = TextUtils.isEmpty(localPath);
        final CallbackToFutureAdapter.Completer completer = this.completer;
        if (isEmpty) {
            completer.set(Boolean.FALSE);
        } else {
            // The path is stored before completing, so listeners on the future already see it;
            // AssetExportTask relies on this path to decide whether to download again.
            this.item.setLocalPath(localPath);
            completer.set(Boolean.TRUE);
        }
    }
}
