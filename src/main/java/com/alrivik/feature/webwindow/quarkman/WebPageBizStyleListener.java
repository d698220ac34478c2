/*
 * Passes each change of the subscribed config, whether cached or fresh, to
 * WebPageBizStyleManager.updateConfig, ignoring the name and cache flag.
 */
package com.alrivik.feature.webwindow.quarkman;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;

class WebPageBizStyleListener implements DataConfigListener<WebPageBizStyleConfig> {
    @Override
    public void onDataChanged(String configName, CMSData<WebPageBizStyleConfig> newData, boolean isCacheData) {
        WebPageBizStyleManager.updateConfig(newData);
    }
}
