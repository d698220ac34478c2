package com.alrivik.feature.searchpage.direct.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One entry of the search page's direct-link CMS data: the word it answers, the title and link
 * shown for it and its icon (a file name inside the data's image pack).
 */
@Keep
public class LinkTalvaBexData extends BaseCMSBizData {
    public String keyword;
    public String title;
    public String link;
    public String icon;
}
