/*
 * Callbacks that receive bundle info when a bundle is ready or updated.
 */
package app.selberen;

import selberen.SelbeRenBundleInfo;

public interface BundleListener {

    public void onBundleReady(SelbeRenBundleInfo bundleInfo);
    public void onBundleUpdated(SelbeRenBundleInfo bundleInfo);
}
