/*
 * Handles signal colours for pending bandwidth bundles. Red and orange do nothing, while green
 * takes queued bundles from SignalDispatcher and calls each bundle's callback with true. All three
 * handlers return false.
 */
package signalhandler;

import com.uc.sanixa.bandwidth.model.BundleItem;
import com.uc.sanixa.bandwidth.signallamp.SignalDispatcher;

import app.log.BandwidthLog;

import pending.SignalHandler;

public class BundleSignalHandler implements SignalHandler {
    @Override
    public boolean onRed() {
        return false;
    }

    @Override
    public boolean onGreen() {
        long downloadSize = 0L;
        int downloadFileCount = 0;
        // Release at most two pending bundles, stopping early at two files or 3 MiB.
        for (int i = 0; i < 2; i++) {
            // An empty queue (null) ends the loop early, even on the first pass.
            BundleItem bundleItem = SignalDispatcher.getInstance().popPending();
            if (bundleItem == null) {
                break;
            }
            if (bundleItem.getCallback() != null) {
                BandwidthLog.logFormat("[callback] %s bizType:%s", bundleItem.getPackageName(), bundleItem.getBizType());
                bundleItem.getCallback().onReceiveValue(true);
            }

            if (bundleItem.getDownloadItems() != null) {
                downloadFileCount += bundleItem.getDownloadItems().size();
            }
            downloadSize += bundleItem.getSize();
            // The loop goes on only while the totals stay under 2 files and at most 3145728 bytes.
            // A single-file 4 MiB bundle stops it after the first pop, while a one-file bundle of
            // exactly 3 MiB lets a second bundle be popped.
            if (downloadFileCount < 2 && downloadSize <= 3145728 /* 3 * 1024 * 1024 */) {
                continue;
            }
            BandwidthLog.logFormat("[signal] %s download %d files or max size for %d bytes", bundleItem.getPackageName(), downloadFileCount, downloadSize);
            break;
        }
        return false;
    }

    @Override
    public boolean onOrange() {
        return false;
    }
}
