/*
 * A mutable set of options for one suggestion request, filled through setters and read back
 * through getters. Every field starts false or null until it is set.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;

import java.util.Map;

public class SuggestionParam {
    private boolean preload;
    // 是否是紧凑模式
    private boolean compact;
    private boolean inputSearch;
    // 联想请求的原始query
    private String query;
    // 是否开启本地联想
    private boolean historyEnabled;
    // 是否开启云联想
    private boolean cloudEnabled;
    // 额外参数
    private Map<String, String> extraParams;
    /**
     * Mode settings; isAiProMode reads their mode_type entry.
     */
    private Map<String, String> modeParams;

    /**
     * Returns true only when mode_type is present, non-empty and not exactly "general". A null
     * map, a missing key, an empty value or "general" all give false. The value is logged on every
     * call once the map exists. Because the match is case-sensitive, "General" gives true.
     */
    public boolean isAiProMode() {
        if (modeParams == null) {
            return false;
        }
        String aiProModeType = modeParams.get("mode_type");
        ULog.e("SuggestionParam", "isAiProMode, aiProModeType = " + aiProModeType);
        if (TextUtils.isEmpty(aiProModeType)) {
            return false;
        } else if ("general".equals(aiProModeType)) {
            return false;
        }
        return true;
    }

    public String getQuery() {
        return query;
    }

    public boolean isCloudEnabled() {
        return cloudEnabled;
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isInputSearch() {
        return inputSearch;
    }

    public boolean isPreload() {
        return preload;
    }

    public void setCloudEnabled(boolean cloudEnabled) {
        this.cloudEnabled = cloudEnabled;
    }

    public void setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setInputSearch(boolean inputSearch) {
        this.inputSearch = inputSearch;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setModeParams(Map<String, String> modeParams) {
        this.modeParams = modeParams;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Map<String, String> getModeParams() {
        return modeParams;
    }
}
