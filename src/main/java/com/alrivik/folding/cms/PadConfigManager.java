/*
 * A singleton that reads the "cms_pad_hit_config" multi-data entry from CMSService once, keeps its
 * first item, and registers itself as a listener so later pushes replace that item. Each public
 * query first calls loadConfig, which does nothing after the first call, and then reads one field.
 * Missing config or blank flags count as enabled, and a missing screen size counts as 8.0. The
 * blacklist and whitelist checks compare Build.MODEL with the listed entries after removing spaces
 * from both.
 */
package com.alrivik.folding.cms;

import android.os.Build;

import app.placeholder3.Reserved;
import app.util5.StringUtils2;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import collectionutil.CollectionUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class PadConfigManager implements MultiDataConfigListener<PadConfigData> {

    private static final String KEY_CMS_PAD_HIT_CONFIG = "cms_pad_hit_config";


    /**
     * Becomes true on the first loadConfig even when CMS returns no data. After that, new data
     * arrives only through onMultiDataChanged.
     */
    private final AtomicBoolean configLoaded = new AtomicBoolean(false);
    /**
     * Stays null until CMS supplies a non-empty list; every getter treats null as "use the
     * default".
     */
    private PadConfigData config;

    /**
     * Calling loadConfig here means the first getInstance triggers the CMS read and the listener
     * registration.
     */
    PadConfigManager(Reserved reserved) {
        this.loadConfig();
    }

    private static class InstanceHolder {
        /**
         * Created during class initialisation of the holder, which happens on the first
         * getInstance call.
         */
        static PadConfigManager INSTANCE = new PadConfigManager(null);
    }

    public static PadConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private synchronized void loadConfig() {
        // compareAndSet lets only the first caller through, so the read and the listener
        // registration each happen once.
        if (!configLoaded.compareAndSet(false, true)) {
            return;
        }
        CMSData<PadConfigData> cmsData = CMSService.getInstance()
            .getMultiDataConfig(KEY_CMS_PAD_HIT_CONFIG, PadConfigData.class);
        // Only the first item of the list is used; any further items are ignored.
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            config = cmsData.getBizDataList().get(0);
        }

        // 监听配置
        CMSService.getInstance().addMultiDataConfigListener(KEY_CMS_PAD_HIT_CONFIG, false, this);
    }

    public boolean isFuncEnabled() {
        this.loadConfig();
        if (config == null) {
            // With no configuration the feature counts as enabled.
            return true;
        } else if (StringUtils2.isBlank(config.funcEnable)) {
            return true;
        } else {
            // Any non-blank value other than the string "true", such as "false" or "0", disables
            // the feature.
            return StringUtils2.equalsNullSafe("true", config.funcEnable);
        }
    }

    public boolean isGoogleEnabled() {
        this.loadConfig();
        if (config == null) {
            return true;
        } else if (StringUtils2.isBlank(config.googleEnable)) {
            return true;
        } else {
            return StringUtils2.equalsNullSafe("true", config.googleEnable);
        }
    }


    public boolean isPhoneEnabled() {
        this.loadConfig();
        if (config == null) {
            return true;
        } else if (StringUtils2.isBlank(config.phoneEnable)) {
            return true;
        } else {
            return StringUtils2.equalsNullSafe("true", config.phoneEnable);
        }
    }

    public double getScreenInches() {
        this.loadConfig();
        if (config == null) {
            // The float literal 8.0f widens to the double 8.0.
            return 8.0f;
        } else if (StringUtils2.isBlank(config.screenInches)) {
            return 8.0f;
        } else {
            double inches = 8.0f;
            try {
                // A value such as "abc" throws NumberFormatException, which is ignored, so 8.0 is
                // returned.
                inches = Double.parseDouble(config.screenInches);
            } catch (Exception ignored) {
            }
            return inches;
        }
    }

    public boolean isBlacklisted() {
        this.loadConfig();
        if (config == null) {
            return false;
        }
        if (CollectionUtils.isEmpty(config.blacklist)) {
            return false;
        }
        String model = Build.MODEL;
        if (StringUtils2.isBlank(model)) {
            return false;
        }
        try {
            // Spaces are removed from both the model and each entry, so "SM T970" and "SMT 970"
            // are both compared as "SMT970".
            model = model.replace(" ", "");
            for (PadConfigData.RegularData regularData : config.blacklist) {
                if (regularData == null) {
                    continue;
                }
                if (StringUtils2.isNotBlank(regularData.regular) && StringUtils2.equalsIgnoreCaseLength(model, regularData.regular.replace(" ", ""))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Uses the same matching as isBlacklisted: false when there is no config, an empty list, a
     * blank model, or an exception.
     */
    public boolean isWhitelisted() {
        this.loadConfig();
        if (config == null) {
            return false;
        }
        if (CollectionUtils.isEmpty(config.whitelist)) {
            return false;
        }
        String model = Build.MODEL;
        if (StringUtils2.isBlank(model)) {
            return false;
        }
        try {
            model = model.replace(" ", "");
            for (PadConfigData.RegularData regularData : config.whitelist) {
                if (regularData == null) {
                    continue;
                }
                if (StringUtils2.isNotBlank(regularData.regular) && StringUtils2.equalsIgnoreCaseLength(model, regularData.regular.replace(" ", ""))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<PadConfigData> cmsMultiData, boolean isRemovedAction) {
        // A null or empty update keeps the previous config, and isRemovedAction is not consulted.
        if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            this.config = cmsMultiData.getBizDataList().get(0);
        }
    }
}
