/*
 * Reads the scam-domain CMS config and exposes its domain list and two warning values as static
 * lookups. Every getter goes through loadScamConfig, which returns the cached first entry or
 * fetches the config again. It also registers one listener that swaps the cached CMSData on
 * updates. Missing or malformed fields fall back to null or 0.
 */
package app.caltaro;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.feature.webwindow.nezha.plugin.data.ScamConfigCmsData;

public class ScamConfigManager {
    static CMSData getCmsData() {
        return cmsData;
    }

    /**
     * Called by the listener to replace the cache. A pushed config with no entries makes the next
     * load fetch again.
     */
    static void setCmsData(CMSData cmsData) {
        ScamConfigManager.cmsData = cmsData;
    }

    private static CMSData<ScamConfigCmsData> cmsData;

    private static boolean listenerAdded;

    /**
     * Returns the first entry of the cached config. While nothing is cached, each call fetches
     * the config again; the listener is registered only once.
     */
    private static ScamConfigCmsData loadScamConfig() {
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            return cmsData.getBizDataList().get(0);
        }

        CMSService cmsService = CMSService.getInstance();
        if (!listenerAdded) {
            listenerAdded = true;
            cmsService.addDataConfigListener("cms_scam_domain_config", ScamConfigCmsData.class, false, new DataConfigListener<ScamConfigCmsData>() {
                @Override
                public void onDataChanged(String key, CMSData<ScamConfigCmsData> data, boolean isCache) {
                    ScamConfigManager.setCmsData(data);
                }
            });
        }
        // Overwrites the cache even with null, so a null result is fetched again on the next call.
        cmsData = cmsService.getDataConfig("cms_scam_domain_config", ScamConfigCmsData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            return cmsData.getBizDataList().get(0);
        }
        return null;
    }

    /**
     * 获取域名列表
     *
     */
    public static String[] getDomainList() {
        ScamConfigCmsData scamConfigCmsData = loadScamConfig();
        if (scamConfigCmsData == null) return null;
        String domains = scamConfigCmsData.domainList;
        if (TextUtils.isEmpty(domains)) return null;
        // Splits on a literal pipe, so "a.test|b.test" gives two entries. Trailing empty pieces
        // are dropped by String.split.
        return domains.split("\\|");
    }

    /**
     * 获取提示框不同展示的条件值
     */
    public static int getWarnCount() {
        ScamConfigCmsData scamConfigCmsData = loadScamConfig();
        if (scamConfigCmsData == null) {
            return 0;
        }
        int count = 0;
        try {
            // A null, blank or non-numeric value such as "abc" throws and leaves the count at 0,
            // while "3" gives 3.
            count = Integer.parseInt(scamConfigCmsData.warnCount);
        } catch (Throwable ignored) {
        }
        return count;
    }

    /**
     * 提示框满足时展示哪个提示框
     */
    public static int getWarnType() {
        ScamConfigCmsData scamConfigCmsData = loadScamConfig();
        if (scamConfigCmsData == null) {
            return 0;
        }

        int type = 0;
        try {
            // Parsed the same way as the count, so an unparsable value gives type 0.
            type = Integer.parseInt(scamConfigCmsData.warnType);
        } catch (Throwable ignored) {
        }
        return type;
    }
}
