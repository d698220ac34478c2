package remoteconfig;

import com.uc.sdk.cms.CMSService;

/**
 * Remote config values by key, as the CMS param config delivers them.
 */
public final class ConfigFeature {

    private static final ConfigFeature INSTANCE = new ConfigFeature();

    private ConfigFeature() {
    }

    public static ConfigFeature getInstance() {
        return INSTANCE;
    }

    /** The value for key; null when the config has none. */
    public String getValue(String key) {
        return CMSService.getInstance().getParamConfig(key, null);
    }
}
