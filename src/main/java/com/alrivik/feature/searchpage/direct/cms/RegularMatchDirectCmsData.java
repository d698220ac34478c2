package com.alrivik.feature.searchpage.direct.cms;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Entry of "cms_search_keyword_alter_link": the query must match the regular expression in
 * keyword as a whole. A malformed expression matches nothing.
 */
@Keep
public class RegularMatchDirectCmsData extends DirectCmsData {
    public String keyword;

    @Override
    public boolean matches(String query) {
        if (TextUtils.isEmpty(keyword) || query == null) {
            return false;
        }
        try {
            return Pattern.compile(keyword).matcher(query).matches();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
