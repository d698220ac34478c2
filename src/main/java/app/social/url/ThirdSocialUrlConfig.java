/*
 * Keeps the current third-party social short-URL config, read from the CMS service and replaced
 * whenever the service reports a change. The single instance is built on the first getInstance
 * call through a holder class. Its constructor seeds built-in defaults, registers itself as a
 * listener for the config key, and applies whatever the CMS already holds. The getters fall back
 * to fixed defaults while config is null.
 */
package app.social.url;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.social.cms.ThirdSocialAppConfigData;

import java.util.List;

public class ThirdSocialUrlConfig implements MultiDataConfigListener<ThirdSocialAppConfigData> {
    public static ThirdSocialUrlConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final String KEY_THIRD_SOCIAL_CONFIG = "cms_third_social_url_config";
    private boolean initialized;

    private static class InstanceHolder {
        /**
         * The JVM initializes InstanceHolder on first access, which makes construction happen once
         * and under class-init locking; the token argument is null.
         */
        static ThirdSocialUrlConfig INSTANCE = new ThirdSocialUrlConfig(null);
    }

    private ThirdSocialAppConfigData config;
    ThirdSocialUrlConfig(SocialUrlConfigToken token) {
        if (!initialized) {
            config = new ThirdSocialAppConfigData();
            config.short_url_regex = "http://xhslink\\.com/[a-zA-Z0-9/]+";
            config.enable = "1";
            // The listener registration and the first read both use the same key, so startup and
            // later changes go through applyConfig alike.
            CMSService.getInstance().addMultiDataConfigListener(KEY_THIRD_SOCIAL_CONFIG, true, this);
            applyConfig(CMSService.getInstance().getMultiDataConfig(
                    KEY_THIRD_SOCIAL_CONFIG, ThirdSocialAppConfigData.class
            ));
        }
        initialized = true;
    }

    private void applyConfig(CMSMultiData<ThirdSocialAppConfigData> cmsMultiData) {
        // A null payload or an empty list keeps the current config, so the seeded defaults survive
        // until the CMS supplies entries.
        if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().size() == 0) {
            return;
        }
        List<ThirdSocialAppConfigData> bizDataList = cmsMultiData.getBizDataList();
        if (bizDataList == null) {
            return;
        }
        // 多个配置，当前只取第一个
        config = bizDataList.get(0);
        // A null first entry is replaced by fresh defaults rather than leaving config null.
        if (config == null) {
            config = new ThirdSocialAppConfigData();
            config.short_url_regex = "http://xhslink\\.com/[a-zA-Z0-9/]+";
            config.enable = "1";
        }
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<ThirdSocialAppConfigData> cmsMultiData, boolean isDefaultConfig) {
        // Applies every update regardless of key or isDefaultConfig, under the same emptiness
        // rules used at startup.
        applyConfig(cmsMultiData);
    }

    public int getRecheckDelay() {
        if (config == null) {
            // 1000 applies only while config is null; otherwise the configured recheck_delay_time
            // is returned as stored.
            return 1000;
        }
        return config.recheck_delay_time;
    }

    public String getShortUrlRegex() {
        if (config == null) {
            return "http://xhslink\\.com/[a-zA-Z0-9/]+";
        }
        return config.short_url_regex;
    }

    public boolean isEnabled() {
        if (config == null) {
            return true;
        }
        // Only exactly "1" or "true" enable it, so "TRUE" or a null enable value gives false.
        return TextUtils.equals(config.enable, "1") || TextUtils.equals(config.enable, "true");
    }
}
