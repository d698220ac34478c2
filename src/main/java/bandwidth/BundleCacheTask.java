/*
 * Runnable that, for a bundle with a non-empty name, records that bundle's download time under the
 * UCACHE resource type through BandwidthManager.
 */
package bandwidth;

import android.text.TextUtils;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.alrivik.feature.bandwidth.ResourceType;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * 处理 UCache bundle 的任务
 */
public final class BundleCacheTask implements Runnable {

    public final UCacheBundleInfo bundleInfo;

    public BundleCacheTask(UCacheBundleInfo bundleInfo) {
        this.bundleInfo = bundleInfo;
    }

    @Override
    public final void run() {
        if (bundleInfo != null && !TextUtils.isEmpty(bundleInfo.getName())) {
            String bundleName = bundleInfo.getName();
            ResourceType resourceType = ResourceType.UCACHE;
            int timeCost = BandwidthManager.DEFAULT_FLAG;
            // The recording is submitted as a further ThreadManager task, so run returns before it
            // happens. The lambda uses the name and type captured in locals.
            ThreadManager.execute(() -> BandwidthManager.recordDownloadTime(bundleName, resourceType));
        }
    }
}
