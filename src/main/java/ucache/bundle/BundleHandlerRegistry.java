package ucache.bundle;

import com.uc.ucache.bundlemanager.BundleUpgradeInfo;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Bundle handlers keyed by bundle type. Types without a handler get a plain UCacheBundleInfo.
 */
public class BundleHandlerRegistry {

    private final ConcurrentHashMap<String, BundleHandler> handlers = new ConcurrentHashMap<>();

    public void registerHandler(String bundleType, BundleHandler handler) {
        if (bundleType == null || handler == null) {
            return;
        }
        handlers.put(bundleType, handler);
    }

    public void registerBizHandler(String bundleType, BundleHandler handler) {
        registerHandler(bundleType, handler);
    }

    public void registerFactory(String bundleType, BundleHandler handler) {
        registerHandler(bundleType, handler);
    }

    private BundleHandler getHandler(String bundleType) {
        return bundleType == null ? null : handlers.get(bundleType);
    }

    /**
     * Reads one entry of the saved bundle index; the entry's "bundle_type" picks the handler.
     */
    public UCacheBundleInfo parseBundleInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        BundleHandler handler = getHandler(json.optString("bundle_type"));
        if (handler != null) {
            return handler.parseBizBundleInfo(json);
        }
        UCacheBundleInfo info = new UCacheBundleInfo();
        info.parseFrom(json);
        return info;
    }

    public UCacheBundleInfo createBundleInfo(BundleUpgradeInfo upgradeInfo) {
        if (upgradeInfo == null) {
            return null;
        }
        BundleHandler handler = getHandler(upgradeInfo.getBundleType());
        if (handler != null) {
            return handler.createBundleInfo(upgradeInfo);
        }
        UCacheBundleInfo info = new UCacheBundleInfo();
        info.parseFromUpgradeInfo(upgradeInfo);
        return info;
    }

    /**
     * Hands an unzipped bundle to the handler of its type.
     */
    public void onDownloadFinished(UCacheBundleInfo info) {
        if (info == null) {
            return;
        }
        BundleHandler handler = getHandler(info.getBundleType());
        if (handler != null) {
            handler.handleBundleInfoOnDownloadFinish(info);
        }
    }

    /**
     * True when the known entry can be served from disk: unzipped and its path still there.
     * Otherwise the caller downloads it again.
     */
    public boolean allowDownload(UCacheBundleInfo info) {
        return info != null && info.isCached() && new File(info.getPath()).exists();
    }

    /**
     * True when a handler owns this bundle type, i.e. the bundle belongs to a feature that may be
     * using it; a background upgrade is then not applied over it.
     */
    public boolean checkFeature(String bundleType, String bundleName) {
        return getHandler(bundleType) != null;
    }
}
