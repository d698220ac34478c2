/*
 * Resolves what a tap on the sniff float ball does for each float bar style, from the config key
 * cms_sniffer_float_view_action_config. The singleton loads the first data entry once and
 * registers itself as listener, and later updates replace cmsData. getClickBehavior maps SAVE_TO,
 * FREEZES, SPEED and NORMAL to type strings and returns the clickBehavior of the first matching
 * ActionConfig. Missing config, no match or any other style yields cloud_save_auto.
 */
package com.alrivik.feature.clouddrive.sniffer.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.clouddrive.sniffer.floatball.IBaseFloatPageView;

import app.util5.StringUtils2;

import collection.CollectionUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class SnifferBallActionConfigManager implements MultiDataConfigListener<SnifferBallDirectSaveCmsData> {

    /**
     * The holder is initialized on first getInstance, which runs the constructor and so
     * loadConfig.
     */
    private static class SnifferBallActionConfigHolder {
        static SnifferBallActionConfigManager instance = new SnifferBallActionConfigManager();
    }

    public static SnifferBallActionConfigManager getInstance() {
        return SnifferBallActionConfigHolder.instance;
    }

    /**
     * Makes loadConfig run its fetch and listener registration once, although getClickBehavior
     * calls it every time.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private SnifferBallDirectSaveCmsData cmsData;

    private SnifferBallActionConfigManager(){
        loadConfig();
    }

    private synchronized void loadConfig() {
        // compareAndSet lets only the first caller flip false to true; later calls return at once,
        // so no second listener is added.
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        CMSData<SnifferBallDirectSaveCmsData> data = CMSService.getInstance()
                .getMultiDataConfig("cms_sniffer_float_view_action_config", SnifferBallDirectSaveCmsData.class);
        // Only the first entry is used; an empty or missing list leaves cmsData null until the
        // listener delivers data.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            cmsData = data.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_sniffer_float_view_action_config",false, this);
    }

    public String getClickBehavior(IBaseFloatPageView.FloatBarStyle floatBarStyle) {
        // After the first call this returns at once because of the loaded flag.
        loadConfig();
        if (cmsData != null && !CollectionUtils.isEmpty(cmsData.actionConfigs)) {
            if (floatBarStyle == IBaseFloatPageView.FloatBarStyle.SAVE_TO) {
                return resolveClickBehavior("sniff_detect");
            }
            if (floatBarStyle == IBaseFloatPageView.FloatBarStyle.FREEZES) {
                return resolveClickBehavior("video_block");
            }
            if (floatBarStyle == IBaseFloatPageView.FloatBarStyle.SPEED) {
                return resolveClickBehavior("video_speed");
            }
            if (floatBarStyle == IBaseFloatPageView.FloatBarStyle.NORMAL) {
                return resolveClickBehavior("normal");
            }
        }
        return "cloud_save_auto";
    }

    private String resolveClickBehavior(String type) {
        if (cmsData != null && !CollectionUtils.isEmpty(cmsData.actionConfigs)) {
            for (SnifferBallDirectSaveCmsData.ActionConfig actionConfig : cmsData.actionConfigs) {
                if (actionConfig != null && StringUtils2.equalsNullSafe(actionConfig.type, type)) {
                    // Returns null when the matching entry has no click_behavior, instead of the
                    // default.
                    return actionConfig.clickBehavior;
                }
            }
        }
        return "cloud_save_auto";
    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<SnifferBallDirectSaveCmsData> multiData, boolean cacheLoad) {
        // An empty update keeps the previous cmsData rather than clearing it.
        if (multiData != null && !CollectionUtils.isEmpty(multiData.getBizDataList())) {
            this.cmsData = multiData.getBizDataList().get(0);
        }
    }
}
