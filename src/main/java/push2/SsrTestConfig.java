/*
 * Holds the push SSR test settings read through one shared instance from the CMS entry
 * cms_push_ssr_test_config. getConfig loads the first data item under a lock and registers for
 * updates. Whenever data arrives, applyPrefixes logs the ssr and csr prefixes and stores them in
 * the push_prefetch_switch_new preferences. PrefetchLogger reads its switch from that same
 * preferences file.
 */
package push2;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.push.cms.PushSsrTestData;
import appenv.AppEnvironment;
import app.prefs2.SharedPrefs;
import app.util5.StringUtils2;
import collectionutil.CollectionUtils;

public class SsrTestConfig implements MultiDataConfigListener<PushSsrTestData> {
    private boolean loaded = false;
    private PushSsrTestData config;

    private static class SsrTestConfigHolder {
        static SsrTestConfig INSTANCE = new SsrTestConfig();
    }

    SsrTestConfig() {
    }

    public static SsrTestConfig getInstance() {
        return SsrTestConfigHolder.INSTANCE;
    }

    /**
     * Returns null when the CMS had no data at the first load, and the read and registration still
     * run only once.
     */
    public PushSsrTestData getConfig() {
        synchronized (this) {
            if (!loaded) {
                CMSData<PushSsrTestData> multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_push_ssr_test_config", PushSsrTestData.class);
                if (multiDataConfig != null && !CollectionUtils.isEmpty(multiDataConfig.getBizDataList())) {
                    config = multiDataConfig.getBizDataList().get(0);
                    applyPrefixes();
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_push_ssr_test_config", true, this);
                loaded = true;
            }
        }
        return config;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<PushSsrTestData> cmsMultiData, boolean updateByServer) {
        // Any key is accepted here, and an empty update leaves config and the stored prefixes
        // unchanged.
        if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            config = cmsMultiData.getBizDataList().get(0);
            applyPrefixes();
        }
    }

    /**
     * Blank or missing prefixes are stored as empty strings, overwriting any earlier values.
     */
    private void applyPrefixes() {
        String ssrPrefix = "";
        String csrPrefix = "";
        if (config != null) {
            ssrPrefix = StringUtils2.isNotBlank(config.ssrPrefix) ? config.ssrPrefix : "";
            csrPrefix = StringUtils2.isNotBlank(config.csrPrefix) ? config.csrPrefix : "";
        }
        PrefetchLogger.logPrefetch("SSR cms数据回来，ssrPrefix = " + ssrPrefix + " , csrPrefix = " + csrPrefix);
        SharedPrefs.putStringIn(AppEnvironment.getContext(), "push_prefetch_switch_new", "ssr_prefix", ssrPrefix);
        SharedPrefs.putStringIn(AppEnvironment.getContext(), "push_prefetch_switch_new", "csr_prefix", csrPrefix);
    }
}
