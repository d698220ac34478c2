/*
 * Lazily loads the "cms_dongfeng_common_config" list from CMSService and keeps it current. The
 * first getUrlList call reads the config under the instance lock, registers this object as a
 * listener and sets loaded, so both steps happen once. Later calls return the cached list, which
 * onMultiDataChanged replaces whenever non-null data arrives.
 */
package app.cms3;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;

import java.util.List;

public class BussinessCommonUrlConfig implements MultiDataConfigListener<BussinessCommonUrlData> {
    private boolean loaded = false;
    /**
     * Volatile so that writes by the listener outside the lock are seen by the unsynchronized
     * return in getUrlList.
     */
    private volatile List<BussinessCommonUrlData> bizDataList;

    private static class BussinessUrlHolder {
        static BussinessCommonUrlConfig instance = new BussinessCommonUrlConfig();
    }

    private BussinessCommonUrlConfig() {
    }

    public static BussinessCommonUrlConfig getInstance() {
        return BussinessCommonUrlConfig.BussinessUrlHolder.instance;
    }

    public List<BussinessCommonUrlData> getUrlList() {
        synchronized (BussinessCommonUrlConfig.this) {
            if (!loaded) {
                CMSData config = CMSService.getInstance().
                        getMultiDataConfig("cms_dongfeng_common_config", BussinessCommonUrlData.class);
                if (config != null) {
                    bizDataList = config.getBizDataList();
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_dongfeng_common_config", true, this);
                loaded = true;
            }
        }
        // Null when the config was absent at first load and no update has arrived since.
        return bizDataList;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<BussinessCommonUrlData> data, boolean fromCache) {
        // Null data keeps the current list; non-null data replaces it wholesale, even with a null
        // or empty list.
        if (data == null) {
            return;
        }
        bizDataList = data.getBizDataList();
    }
}
