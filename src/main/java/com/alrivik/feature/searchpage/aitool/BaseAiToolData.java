/*
 * Holds one AI tool entry whose annotated public fields fastjson fills from the matching JSON
 * names; iconHardCode and iconPath carry no JSON name, and @Keep stops code shrinking from
 * stripping the class.
 */
package com.alrivik.feature.searchpage.aitool;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class BaseAiToolData {

    @JSONField(name = "key")
    public String key;

    @JSONField(name = "deeplink")
    public String deeplink;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "close_page")
    public String closeSearchPage;

    @JSONField(name = "close_page_for_search")
    public String closeSearchPageForSearch;

    public String iconHardCode;

    public String iconPath;

    public String getDeeplink() {
        return deeplink;
    }

    public boolean isCloseSearchPageForSearch() {
        // Only the exact string "0" yields false; null, empty or any other value yields true.
        return TextUtils.equals("0", closeSearchPageForSearch) ? false : true;
    }
}
