/*
 * Exposes two values from the CMS record cms_search_page_ai_decision_ui_config, parsed into
 * AiAnalyzeData through the AbstractPelreToCache base: an on/off switch and a subtitle with a
 * built-in fallback. Each getter calls start() before it reads the inherited data field.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import app.util5.StringUtils2;

public class AiDecisionUiConfig extends AbstractPelreToCache<AiAnalyzeData> {

    public AiDecisionUiConfig() {
        super(AiAnalyzeData.class, "cms_search_page_ai_decision_ui_config");
    }

    public static AiDecisionUiConfig getInstance() {
        return AiDecisionUiConfigHolder.INSTANCE;
    }

    /**
     * The feature counts as off unless funcSwitch is exactly "true" or "1", so null data, a null
     * switch, "TRUE" or "0" all return true.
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
        String subTitle = "行业研究|前景判断|方案规划|事件解读";
        if (data != null && !StringUtils2.isBlank(data.subtitle)) {
            subTitle = data.subtitle;
        }
        return subTitle;
    }

    private static class AiDecisionUiConfigHolder {
        static AiDecisionUiConfig INSTANCE = new AiDecisionUiConfig();
    }

}
