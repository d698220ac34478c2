/*
 * CMS business data carrying a single string that fastjson binds from the search A/B test key.
 */
package com.alrivik.feature.searchpage.params;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * 用来做实验参数
 */
public class SearchExParamCMSData extends BaseCMSBizData {
    @JSONField(name = "fake_value_for_search_abtest")
    public String fakeValue;
}
