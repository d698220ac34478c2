/*
 * Lazily loads the per-host style config and caches it in a static field. The first getConfig call
 * fetches the current data once, parses it and subscribes a listener, so later changes arrive
 * through updateConfig. Later calls only return the cached value. parseConfig keeps just the first
 * list entry, and a failed or empty fetch still leaves a non-null built-in default.
 */
package com.alrivik.feature.webwindow.quarkman;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import collectionutil.CollectionUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebPageBizStyleManager {
    private static WebPageBizStyleConfig config;
    /**
     * getAndSet lets only the first getConfig call fetch and subscribe.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    static void updateConfig(CMSData cmsData) {
        parseConfig(cmsData);
    }

    public static WebPageBizStyleConfig getConfig() {
        if (!initialized.getAndSet(true)) {
            CMSData<WebPageBizStyleConfig> styleCMSData = CMSService.getInstance().getDataConfig(
                    "cms_biz_page_auto_add_style_str_cfg", WebPageBizStyleConfig.class);
            parseConfig(styleCMSData);
            CMSService.getInstance().addDataConfigListener("cms_biz_page_auto_add_style_str_cfg", false, new WebPageBizStyleListener());
        }
        return WebPageBizStyleManager.config;
    }

    private static void parseConfig(CMSData<WebPageBizStyleConfig> styleCMSData) {
        try {
            // Null or empty data leaves the previous config untouched, and only element 0 of the
            // list is used.
            if (styleCMSData != null && !CollectionUtils.isEmpty(styleCMSData.getBizDataList())) {
                WebPageBizStyleManager.config = styleCMSData.getBizDataList().get(0);
            }

        } catch (Exception e) {
            // fall back to the default config below
        } finally {
            // Applies only while no config has ever been set, so a later empty update keeps the
            // last good config instead of reverting to these defaults.
            if (WebPageBizStyleManager.config == null) {
                WebPageBizStyleManager.config = new WebPageBizStyleConfig();
                WebPageBizStyleManager.config.styleItems = new ArrayList<>();
                WebPageBizStyleConfig.StyleItem item = new WebPageBizStyleConfig.StyleItem();
                item.host = "portal.example";
                item.bizStr = "qk_enable_gesture:false|OPT:BACK_BTN_STYLE@0|OPT:KEEP_SCREEN_ON@1|OPT:W_PAGE_REFRESH@0|OPT:S_BAR_BG_COLOR@EBF2FB|OPT:SAREA@0";
                WebPageBizStyleManager.config.styleItems.add(item);
                item = new WebPageBizStyleConfig.StyleItem();
                item.host = "pre-portal.example";
                item.bizStr = "qk_enable_gesture:false|OPT:BACK_BTN_STYLE@0|OPT:KEEP_SCREEN_ON@1|OPT:W_PAGE_REFRESH@0|OPT:S_BAR_BG_COLOR@EBF2FB|OPT:SAREA@0";
                WebPageBizStyleManager.config.styleItems.add(item);
            }
        }
    }


}
