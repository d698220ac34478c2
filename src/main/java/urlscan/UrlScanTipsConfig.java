/*
 * Supplies URL security tips from a CMS multi-data config through a lazily created singleton,
 * using only the first entry of the config's list. The first getTipsInfo call loads the tips once
 * and registers this object for changes, and later calls return the cached value.
 */
package urlscan;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.urlsecurity.model.UrlScanTipsInfo;

public class UrlScanTipsConfig implements MultiDataConfigListener<UrlScanTipsInfo> {
    private static final String URL_SCAN_TIPS_CONFIG = "cms_url_security_tips_config";
    private UrlScanTipsInfo tipsInfo;
    private boolean loaded = false;

    public static UrlScanTipsConfig getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static UrlScanTipsConfig instance = new UrlScanTipsConfig();
    }

    private UrlScanTipsConfig() {
    }

    public UrlScanTipsInfo getTipsInfo() {
        synchronized (UrlScanTipsConfig.this) {
            // The lock makes concurrent first calls load the config and register the listener only
            // once.
            if(!loaded) {
                CMSData data = CMSService.getInstance().getMultiDataConfig(URL_SCAN_TIPS_CONFIG, UrlScanTipsInfo.class);
                if(data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                    // Only the first entry is used; with no entries the tips stay null.
                    tipsInfo = (UrlScanTipsInfo) data.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener(URL_SCAN_TIPS_CONFIG, true, UrlScanTipsConfig.this);
                loaded = true;
            }
        }
        return tipsInfo;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<UrlScanTipsInfo> data, boolean isNewConfig) {
        // An empty update keeps the previous tips; otherwise its first entry replaces them.
        if(data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            tipsInfo = data.getBizDataList().get(0);
        }
    }
}
