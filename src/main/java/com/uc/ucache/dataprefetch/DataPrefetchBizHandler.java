/*
 * Plugs the data-prefetch bundle type into the bundle manager, turning both bundle JSON and
 * upgrade info into DataPrefetchBundleInfo objects whose manifest UCacheDataPrefetch later reads.
 */
package com.uc.ucache.dataprefetch;

import ucache.bundle.BundleHandler;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.BundleUpgradeInfo;

import org.json.JSONObject;

public class DataPrefetchBizHandler implements BundleHandler {
    public static final String BIZ_TYPE = "dataprefetch";

    @Override
    public UCacheBundleInfo parseBizBundleInfo(JSONObject bundleJson) {
        DataPrefetchBundleInfo dataPrefetchBundleInfo = new DataPrefetchBundleInfo();
        dataPrefetchBundleInfo.parseFrom(bundleJson);
        return dataPrefetchBundleInfo;
    }

    /**
     * Left empty because UCacheDataPrefetch.onBundleDownload reloads the manifest, not this
     * handler.
     */
    @Override
    public void handleBundleInfoOnDownloadFinish(UCacheBundleInfo bundleInfo) {

    }

    @Override
    public UCacheBundleInfo createBundleInfo(BundleUpgradeInfo upgradeInfo) {
        UCacheBundleInfo bundleInfo = new DataPrefetchBundleInfo();
        bundleInfo.parseFromUpgradeInfo(upgradeInfo);
        return bundleInfo;
    }
}
