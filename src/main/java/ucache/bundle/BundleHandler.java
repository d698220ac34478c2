package ucache.bundle;

import com.uc.ucache.bundlemanager.BundleUpgradeInfo;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;

import org.json.JSONObject;

/**
 * Per bundle type hooks: builds the type's bundle info from an upgrade or from the saved index,
 * and takes over a bundle once its download has been unzipped.
 */
public interface BundleHandler {

    UCacheBundleInfo createBundleInfo(BundleUpgradeInfo upgradeInfo);

    void handleBundleInfoOnDownloadFinish(UCacheBundleInfo bundleInfo);

    UCacheBundleInfo parseBizBundleInfo(JSONObject jsonObject);
}
