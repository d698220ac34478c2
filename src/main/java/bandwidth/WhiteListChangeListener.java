/*
 * Forwards each CMS white-list update, cached or fresh, to BandwidthManager, which rebuilds its
 * per-type white lists from it.
 */
package bandwidth;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.feature.bandwidth.model.BizWhiteList;

class WhiteListChangeListener implements DataConfigListener<BizWhiteList> {

    @Override
    public void onDataChanged(String key, CMSData<BizWhiteList> cmsData, boolean isCache) {
        BandwidthManager.onWhiteListChanged(cmsData);
    }
}
