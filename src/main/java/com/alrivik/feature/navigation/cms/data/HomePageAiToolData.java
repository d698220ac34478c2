/*
 * CMS model for a home page AI tool entry. Key, title, icon, deeplink, colour filter settings, a
 * top flag, a search page switch, a parent key and nested prefetch settings come from JSON, while
 * iconPath has no key. The flags stay strings, and isTop() turns the top flag into a boolean.
 */
package com.alrivik.feature.navigation.cms.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class HomePageAiToolData extends BaseCMSBizData {

    @JSONField(name = "key")
    public String key;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "icon")
    public String icon;
    public String iconPath;
    @JSONField(name = "deeplink")
    public String deeplink;
    @JSONField(name = "icon_use_color_filter")
    public String iconUseColorFilter;
    @JSONField(name = "icon_color_filter")
    public String iconColorFilter;
    @JSONField(name = "is_top")
    public String isTop;

    /**
     * 搜索页开关
     */
    @JSONField(name = "searchpage_switch")
    public String searchPageSwitch;

    @JSONField(name = "parent_key")
    public String parentKey;

    @JSONField(name = "prefetch_info")
    public PrefetchInfo prefetchInfo;

    @Keep
    public static class PrefetchInfo {
        @JSONField(name = "enable_prefetch")
        public boolean mEnablePrefetch;

        @JSONField(name = "enable_deep_prefetch")
        public boolean mEnableDeepPrefetch;

        @JSONField(name = "bundle_name")
        public String mBundleName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    /**
     * True only for the exact strings "1" or "true"; null, "0", "TRUE" or any other text gives
     * false.
     */
    public boolean isTop() {
        return TextUtils.equals(isTop, "1") || TextUtils.equals(isTop, "true");
    }

}
