package com.alrivik.feature.searchpage.guide;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One suggested query of the search page guide: the text shown, the query it searches (or a
 * deeplink it opens) and its label and arrow icons (remote path and local placeholder).
 */
@Keep
public class SearchGuideQueryItem {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "query")
    public String query;

    @JSONField(name = "label")
    public String label;

    @JSONField(name = "deeplink")
    public String deeplink;

    /** Local image pack path of the arrow icon. */
    public String iconPath;

    /** Placeholder resource name of the label icon. */
    public String labelRes;

    /** Placeholder resource name of the arrow icon. */
    public String iconRes;
}
