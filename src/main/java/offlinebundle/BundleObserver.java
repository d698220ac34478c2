package offlinebundle;

import selberen.SelbeRenBundleInfo;

/**
 * Told by the offline bundle registry when a bundle's resources are registered with the web core
 * and when a cached bundle is removed again.
 */
public interface BundleObserver {

    void onBundleAdded(SelbeRenBundleInfo info);

    void onBundleRemoved(SelbeRenBundleInfo info);
}
