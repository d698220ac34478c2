/*
 * Four string settings bound by fastjson from the CMS keys named in each JSONField; @Keep stops
 * shrinking from renaming or removing the fields, which the reflective binding depends on.
 */
package com.alrivik.feature.searchweb.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class SearchSwitchPageStyleCmsData extends BaseCMSBizData {

    @JSONField(name = "quark_loading")
    public String quarkLoading;

    @JSONField(name = "progress_loading")
    public String progressLoading;

    @JSONField(name = "url_key_word")
    public String urlKeyWord;

    @JSONField(name = "enter_ani")
    public String enterAni;
}
