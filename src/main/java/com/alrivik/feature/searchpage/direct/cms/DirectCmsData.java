package com.alrivik.feature.searchpage.direct.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One entry of a direct-link CMS data set: the link the search box goes to straight away when
 * the query matches the entry.
 */
@Keep
public abstract class DirectCmsData extends BaseCMSBizData {
    public String link;

    /** Whether the query (already trimmed) is answered by this entry. */
    public abstract boolean matches(String query);
}
