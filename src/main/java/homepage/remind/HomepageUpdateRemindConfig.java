/*
 * Holds the homepage update-reminder settings from the CMS key cms_homepage_update_remind_config
 * in a lazily created singleton. Each getter first calls loadConfig. On its first call, loadConfig
 * takes the first item of the CMS list and registers this object as a listener, and later CMS
 * pushes replace that item. Getters fall back to built-in values when no item is held or its field
 * is empty.
 */
package homepage.remind;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.updatesubscription.cms.HomepageUpdateRemindCmsData;

public class HomepageUpdateRemindConfig implements MultiDataConfigListener<HomepageUpdateRemindCmsData> {
    /**
     * The holder class, and with it the single instance, is initialized on the first getInstance
     * call under the JVM's class-initialization locking.
     */
    private static class SingletonHolder {
        static HomepageUpdateRemindConfig instance = new HomepageUpdateRemindConfig();
    }

    public static HomepageUpdateRemindConfig getInstance() {
        return SingletonHolder.instance;
    }

    private boolean loaded = false;
    private HomepageUpdateRemindCmsData remindData;

    /**
     * Sets loaded even when CMS returned no data, so CMS is never queried again; after that only
     * the listener can supply an item.
     */
    private synchronized void loadConfig() {
        if (!loaded) {
            CMSData<HomepageUpdateRemindCmsData> data = CMSService.getInstance().getMultiDataConfig("cms_homepage_update_remind_config", HomepageUpdateRemindCmsData.class);
            if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                remindData = data.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_homepage_update_remind_config", true, this);
            loaded = true;
        }
    }

    private HomepageUpdateRemindConfig() {

    }

    /**
     * nextRequestTime is read as minutes, so "30" gives 30 × 60 × 1000 = 1,800,000 ms. The
     * fallback is ten hours, 36,000,000 ms. A non-numeric value makes Long.parseLong throw
     * NumberFormatException.
     */
    public long getRequestIntervalMillis() {
        loadConfig();
        if (remindData == null) {
            return 10 * 60 * 60 * 1000L;
        }
        if (!TextUtils.isEmpty(remindData.nextRequestTime)) {
            return Long.parseLong(remindData.nextRequestTime) * 60L * 1000L;
        }
        return 10 * 60 * 60 * 1000L;
    }

    /**
     * Enabled only when an item is held and its remindSwitch is exactly "1".
     */
    public boolean isRemindEnabled() {
        loadConfig();
        if (remindData == null) {
            return false;
        }
        return TextUtils.equals("1", remindData.remindSwitch);
    }

    public String getPopUpUrl() {
        loadConfig();
        String defaultUrl = "http://remind-service.example/api/index/popup?uc_param_str=utpcsnnnvebipfdnprfr";
        if (remindData == null) {
            return defaultUrl;
        }
        if (!TextUtils.isEmpty(remindData.popUpUrl)) {
            return remindData.popUpUrl;
        }
        return defaultUrl;
    }

    public String getReportUrl() {
        loadConfig();
        String defaultUrl = "http://remind-service.example/api/index/report?uc_param_str=utpcsnnnvebipfdnprfr";
        if (remindData == null) {
            return defaultUrl;
        }
        if (!TextUtils.isEmpty(remindData.reportUrl)) {
            return remindData.reportUrl;
        }
        return defaultUrl;
    }

    /**
     * A null or empty update is ignored, so the previous item is kept rather than cleared.
     */
    @Override
    public void onMultiDataChanged(String s, CMSMultiData<HomepageUpdateRemindCmsData> cmsMultiData, boolean b) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            remindData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
