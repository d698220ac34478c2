package com.alrivik.feature.searchpage.direct.cms;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * Entry of "cms_search_direct_link": the query must equal the keyword.
 */
@Keep
public class FullMatchDirectCmsData extends DirectCmsData {
    public String keyword;

    @Override
    public boolean matches(String query) {
        return !TextUtils.isEmpty(keyword) && TextUtils.equals(keyword.trim(), query);
    }
}
