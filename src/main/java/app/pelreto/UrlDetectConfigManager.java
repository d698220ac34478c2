/*
 * Lazily loads the URL connection detect config from CMS into a process-wide singleton and keeps
 * it current through a CMS change listener.
 */
package app.pelreto;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.base.connectcheck.cms.UrlConnectionDetectConfigCmsData;

import collectionutil.CollectionUtils;

public class UrlDetectConfigManager implements MultiDataConfigListener<UrlConnectionDetectConfigCmsData> {
    private UrlConnectionDetectConfigCmsData config;
    private boolean initialized = false;

    public static UrlDetectConfigManager getInstance() {
        return UrlDetectConfigManager.SingletonHolder.INSTANCE;
    }

    UrlDetectConfigManager(PrivateCtorMarker marker) {
    }

    private static class SingletonHolder {
        /**
         * The holder class creates the instance on the first getInstance() call, and the
         * constructor ignores its marker argument.
         */
        static UrlDetectConfigManager INSTANCE = new UrlDetectConfigManager(null);
    }

    public UrlConnectionDetectConfigCmsData getConfig() {
        // The first call reads the first list entry under the lock, registers this object for
        // updates and sets initialized. Later calls just return the stored config, which stays
        // null if CMS had no entries.
        synchronized (this) {
            if (!initialized) {
                CMSData<UrlConnectionDetectConfigCmsData> data = CMSService.getInstance().getMultiDataConfig(
                        "cms_url_connect_detect_config", UrlConnectionDetectConfigCmsData.class);
                if (data != null) {
                    if (!CollectionUtils.isEmpty(data.getBizDataList())) {
                        config = data.getBizDataList().get(0);
                    }
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_url_connect_detect_config", false, this);
                initialized = true;
            }
        }
        return config;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<UrlConnectionDetectConfigCmsData> data, boolean cache) {
        // A null or empty update keeps the previous config.
        if (data != null) {
            if (!CollectionUtils.isEmpty(data.getBizDataList())) {
                config = data.getBizDataList().get(0);
            }
        }
    }
}
