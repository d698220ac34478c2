// Stand-in for the maker's on-device AI runtime's bundle bridge (not taken from any registry): builds the bundle
// records of the "aionbiz" bundle type from upgrade answers and from saved JSON.
package com.uc.aion_ucache;

import com.uc.ucache.bundlemanager.BundleUpgradeInfo;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;

import org.json.JSONObject;

import ucache.bundle.BundleHandler;

public class AionBundleInfoProvider implements BundleHandler {
    public static final String BUNDLE_TYPE = "aionbiz";

    @Override
    public UCacheBundleInfo createBundleInfo(BundleUpgradeInfo upgradeInfo) {
        UCacheBundleInfo info = new UCacheBundleInfo();
        info.parseFromUpgradeInfo(upgradeInfo);
        info.setBundleType(BUNDLE_TYPE);
        return info;
    }

    @Override
    public void handleBundleInfoOnDownloadFinish(UCacheBundleInfo bundleInfo) {
        // The runtime reads the bundle's files where the cache unpacked them; nothing more to prepare.
    }

    @Override
    public UCacheBundleInfo parseBizBundleInfo(JSONObject jsonObject) {
        UCacheBundleInfo info = new UCacheBundleInfo();
        info.parseFrom(jsonObject);
        info.setBundleType(BUNDLE_TYPE);
        return info;
    }
}
