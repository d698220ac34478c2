/*
 * Lazily loads the "cms_navi_business_operation" config from CMSService and keeps only its first
 * entry. The first getNaviMonitorUrl call reads the config under the instance lock, registers this
 * object as a listener and sets loaded, so both steps happen once. onMultiDataChanged then
 * replaces the cached entry as updates arrive. The getter returns null until a non-empty list has
 * been seen.
 */
package app.cms3;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.bussiness.cms.NaviMonitorUrlData;

import java.util.List;

public class NaviMonitorUrlConfig implements MultiDataConfigListener<NaviMonitorUrlData> {
    private boolean loaded = false;

    private NaviMonitorUrlData naviMonitorUrl;

    private static class NaviUrlHolder {
        static NaviMonitorUrlConfig instance = new NaviMonitorUrlConfig();
    }

    private NaviMonitorUrlConfig() {
    }

    public static NaviMonitorUrlConfig getInstance() {
        return NaviMonitorUrlConfig.NaviUrlHolder.instance;
    }

    public NaviMonitorUrlData getNaviMonitorUrl() {
        synchronized (NaviMonitorUrlConfig.this) {
            if (!loaded) {
                CMSData config = CMSService.getInstance().
                        getMultiDataConfig("cms_navi_business_operation", NaviMonitorUrlData.class);
                if (config != null) {
                    List<NaviMonitorUrlData> list = config.getBizDataList();
                    // A null or empty list leaves naviMonitorUrl as it was, so a later non-empty
                    // update is what first sets it.
                    if (list!=null && list.size()>0){
                        naviMonitorUrl = list.get(0);
                    }
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_navi_business_operation", true, this);
                loaded = true;
            }
        }
        return naviMonitorUrl;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<NaviMonitorUrlData> data, boolean fromCache) {
        if (data == null) {
            return;
        }
        List<NaviMonitorUrlData> list = data.getBizDataList();
        // Same rule as the getter: a list of three items keeps item 0, and an empty list keeps the
        // earlier value instead of clearing it.
        if (list!=null && list.size()>0){
            naviMonitorUrl = list.get(0);
        }
    }
}
