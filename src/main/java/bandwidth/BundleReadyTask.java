/*
 * Runnable that, given non-null bundle info, asks BandwidthManager to schedule a UCACHE download
 * under that bundle's name.
 */
package bandwidth;

import com.alrivik.feature.bandwidth.ResourceType;
import selberen.SelbeRenBundleInfo;

/**
 * bundle ready 的任务
 */
public final class BundleReadyTask implements Runnable {

    public final SelbeRenBundleInfo bundleInfo;

    public BundleReadyTask(SelbeRenBundleInfo bundleInfo) {
        this.bundleInfo = bundleInfo;
    }

    @Override
    public final void run() {
        if (bundleInfo != null) {
            BandwidthManager.scheduleDownload(bundleInfo.getName(), ResourceType.UCACHE);
        }
    }
}
