package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * The vertical search entries of "cms_qk_search_feature_config" (read by VerticalSearchUrlManager):
 * a list of named searches, in config order.
 */
@Keep
public class VerticalSearchUrlCmsData extends BaseCMSBizData {

    @JSONField(name = "vertical_search_list")
    public List<VerticalSearchData> verticalSearchDataList;

    @Keep
    public static class VerticalSearchData {
        @JSONField(name = "name")
        public String name;
    }
}
