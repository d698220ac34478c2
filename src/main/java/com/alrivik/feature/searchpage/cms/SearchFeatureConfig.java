/*
 * Exposes search page feature switches and a tag count, read from the first item under the CMS key
 * "cms_qk_search_feature_config". Every getter first calls loadConfig, which reads the data and
 * registers the listener once. Later updates from onMultiDataChanged replace the stored item. A
 * string flag counts as on only when it equals "true" or "1" exactly, and each getter returns its
 * own default when there is no data.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import app.util5.StringUtils2;

public class SearchFeatureConfig implements MultiDataConfigListener<SearchFeatureCmsData> {

    /**
     * Set only after the read and the listener registration, so if either throws, the next call
     * tries again.
     */
    private volatile boolean loaded = false;
    private SearchFeatureCmsData cmsData;

    private static class SingletonHolder {
        static SearchFeatureConfig instance = new SearchFeatureConfig(null);
    }

    public static SearchFeatureConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The tag argument is not used, and the singleton passes null.
     */
    SearchFeatureConfig(SearchFeatureConfigConstructorTag tag) {
    }

    private synchronized void loadConfig() {
        if (loaded) return;
        CMSData cmsData = CMSService.getInstance().getMultiDataConfig("cms_qk_search_feature_config", SearchFeatureCmsData.class);
        if(cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            // Only the first biz item is used, and later items are ignored.
            this.cmsData = (SearchFeatureCmsData) cmsData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_qk_search_feature_config", true, this);
        loaded = true;
    }

    public boolean isFrequentTagDisplayEnabled() {
        loadConfig();
        if (cmsData == null) return false;
        return TextUtils.equals("true", cmsData.enableDisplayFrequentTag)
                || TextUtils.equals("1", cmsData.enableDisplayFrequentTag);
    }

    public boolean isEvoVoiceSearchEnabled() {
        loadConfig();
        if (cmsData == null) return true;
        // A blank or missing value keeps evo voice search on. Only a set value other than "true"
        // or "1", such as "0" or "false", turns it off.
        if (StringUtils2.isBlank(cmsData.enableEvoVoiceSearch)) return true;
        return TextUtils.equals("true", cmsData.enableEvoVoiceSearch)
                || TextUtils.equals("1", cmsData.enableEvoVoiceSearch);
    }

    public int getFrequentTagDisplayCount() {
        loadConfig();
        // Returns the stored count unchanged, or 0 when there is no data. No range check is made.
        if (cmsData == null) return 0;
        return cmsData.frequentTagDisplayCount;
    }

    public boolean isAiToolEnabled() {
        loadConfig();
        // Defaults to on only when there is no data at all. With data present, a null enableAiTool
        // gives false because it matches neither string.
        if (cmsData == null) return true;
        return TextUtils.equals("true", cmsData.enableAiTool)
                || TextUtils.equals("1", cmsData.enableAiTool);
    }

    public boolean isAiToolSettingEnabled() {
        loadConfig();
        if (cmsData == null) return false;
        // Also requires isAiToolEnabled, so "1" here still gives false while enableAiTool is "0".
        return isAiToolEnabled() && (TextUtils.equals("true", cmsData.enableAiToolSetting)
                || TextUtils.equals("1", cmsData.enableAiToolSetting));
    }

    public boolean isEvoSugFeedbackEnabled() {
        loadConfig();
        if (cmsData == null) return false;
        return TextUtils.equals("true", cmsData.enableEvoSugFeedback)
                || TextUtils.equals("1", cmsData.enableEvoSugFeedback);
    }

    public boolean isNewVerticalSearchEnabled() {
        loadConfig();
        if (cmsData == null) return false;
        return TextUtils.equals("true", cmsData.newVerticalSearchStatus)
                || TextUtils.equals("1", cmsData.newVerticalSearchStatus);
    }

    public boolean isVerticalSearchEnabled() {
        loadConfig();
        if (cmsData == null) return true;
        return TextUtils.equals("true", cmsData.enableVerticalSearch)
                || TextUtils.equals("1", cmsData.enableVerticalSearch);
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<SearchFeatureCmsData> cmsMultiData, boolean b) {
        // Empty or null updates are ignored, and the previous item is kept.
        if(cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.cmsData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
