/*
 * Forwards every CMS change of the top-N entry to BundleTopNConfig, which reparses it and updates
 * its list.
 */
package app.bandwidth;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.feature.alidam.CMSBundleTopN;

class TopNConfigListener implements DataConfigListener<CMSBundleTopN> {
    @Override
    public void onDataChanged(String key, CMSData<CMSBundleTopN> data, boolean cacheData) {
        BundleTopNConfig.applyCmsData(data);
    }
}
