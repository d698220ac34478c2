/*
 * Reads the CMS record cms_search_page_ai_deep_think_panel into AiDeepThinkPanelData through
 * AbstractPelreToCache. It answers whether the panel is switched off and which subtitle to show,
 * and both getters call start() before they touch data.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import app.util5.StringUtils2;

public class AiDeepThinkPanelConfig extends AbstractPelreToCache<AiDeepThinkPanelData> {

    public AiDeepThinkPanelConfig() {
        super(AiDeepThinkPanelData.class, "cms_search_page_ai_deep_think_panel");
    }

    public static AiDeepThinkPanelConfig getInstance() {
        return AiDeepThinkPanelConfigHolder.INSTANCE;
    }

    /**
     * Matching is exact and case-sensitive: only "true" or "1" turn the switch on, so missing data
     * or a missing switch counts as off.
     */
    public boolean isFuncSwitchOff() {
        start();
        if (data == null
                || data.funcSwitch == null
                || !(TextUtils.equals("true", data.funcSwitch) || TextUtils.equals("1", data.funcSwitch))) {
            return true;
        }
        return false;
    }

    public String getSubtitle() {
        start();
        String subTitle = "长链路推理，回答问题更全面更准确";
        if (data != null && !StringUtils2.isBlank(data.subtitle)) {
            subTitle = data.subtitle;
        }
        return subTitle;
    }

    private static class AiDeepThinkPanelConfigHolder {
        static AiDeepThinkPanelConfig INSTANCE = new AiDeepThinkPanelConfig();
    }

}
