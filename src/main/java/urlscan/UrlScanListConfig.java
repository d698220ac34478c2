/*
 * Supplies the URL scan list from a CMS multi-data config through a lazily created singleton. The
 * first getUrlScanList call reads the config once, registers this object as a change listener and
 * marks it loaded, and later calls return the cached list. Listener updates replace the list only
 * when they carry a non-empty list.
 */
package urlscan;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.urlsecurity.model.UrlScanCMSData;

import java.util.List;

public class UrlScanListConfig implements MultiDataConfigListener<UrlScanCMSData> {
    private static final String URL_SCAN_LIST_CONFIG = "cms_url_scan_list_config";
    private List<UrlScanCMSData> urlScanList;
    private boolean loaded = false;

    /**
     * The holder class delays creation until the first call, and class initialization makes sure
     * it happens only once.
     */
    public static UrlScanListConfig getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static UrlScanListConfig instance = new UrlScanListConfig();
    }

    private UrlScanListConfig() {
    }

    public List<UrlScanCMSData> getUrlScanList() {
        synchronized (UrlScanListConfig.this) {
            // Guarded by the lock, so concurrent first calls read the config and register the
            // listener only once.
            if(!loaded) {
                CMSData data = CMSService.getInstance().getMultiDataConfig(URL_SCAN_LIST_CONFIG, UrlScanCMSData.class);
                // The list stays null until a config or an update has at least one entry, so
                // callers must handle null.
                if(data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                    urlScanList = data.getBizDataList();
                }
                CMSService.getInstance().addMultiDataConfigListener(URL_SCAN_LIST_CONFIG, true, UrlScanListConfig.this);
                loaded = true;
            }
        }
        return urlScanList;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<UrlScanCMSData> data, boolean isNewConfig) {
        // An empty or missing update keeps the previous list instead of clearing it.
        if(data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            urlScanList = data.getBizDataList();
        }
    }
}
