/*
 * Holds the first PaaConfigData item of this CMS multi-data key and answers two on/off questions
 * from it. The first query fetches the current data and registers this object as a listener, and
 * later CMS updates replace the held item through onMultiDataChanged.
 */
package app.search2;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.searchpage.data.cloudassociate.cms.PaaConfigData;

public class PaaConfigManager implements MultiDataConfigListener<PaaConfigData> {

    private static class PaaConfigHolder {
        static PaaConfigManager INSTANCE = new PaaConfigManager(null);
    }

    public static PaaConfigManager getInstance() {
        return PaaConfigHolder.INSTANCE;
    }

    private PaaConfigData paaConfig;
    private boolean loaded = false;

    PaaConfigManager(ConstructorMarker marker) {
    }

    @SuppressWarnings("unchecked")
    private void loadConfig() {
        // The flag is set before fetching, so the fetch and the listener registration run only on
        // the first call, whatever they return.
        if (loaded) {
            return;
        }
        loaded = true;
        CMSData<PaaConfigData> paaDataList = (CMSData<PaaConfigData>) CMSService.getInstance().getMultiDataConfig("cms_evo_search_feed_paa_config", PaaConfigData.class);
        CMSService.getInstance().addMultiDataConfigListener("cms_evo_search_feed_paa_config", PaaConfigData.class, false, this);
        if (paaDataList != null && paaDataList.getBizDataList() != null && !paaDataList.getBizDataList().isEmpty()) {
            paaConfig = paaDataList.getBizDataList().get(0);
        }
    }

    /**
     * True only when enableFillContent is exactly "true" or "1"; no config or any other value
     * gives false.
     */
    public boolean isFillContentEnabled() {
        loadConfig();
        if (paaConfig != null && !TextUtils.isEmpty(paaConfig.enableFillContent)
                && (TextUtils.equals("true", paaConfig.enableFillContent)
                || TextUtils.equals("1", paaConfig.enableFillContent))) {
            return true;
        }
        return false;
    }

    /**
     * Defaults to true when there is no config or funcEnable is null; when set, only "true" or "1"
     * enable, so "false", "TRUE" or "" disable.
     */
    public boolean isFuncEnabled() {
        loadConfig();
        if (paaConfig != null && paaConfig.funcEnable != null) {
            if (TextUtils.equals("true", paaConfig.funcEnable)
                    || TextUtils.equals("1", paaConfig.funcEnable)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<PaaConfigData> cmsMultiData, boolean b) {
        // An update that is null or empty keeps the item already held.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            paaConfig = cmsMultiData.getBizDataList().get(0);
        }

    }
}
