/*
 * CMS config for the search page, one entry per business, where each entry extends SearchGuideInfo
 * with settings for the input bar and its buttons.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData
import com.alrivik.feature.searchpage.guide.SearchGuideInfo

@Keep
class SearchCustomizeConfig : BaseCMSBizData() {
    /**
     * Because it extends SearchGuideInfo, one JSON object fills both the inherited fields and the
     * ones below.
     */
    @Keep
    class CustomizePageData : SearchGuideInfo() {
        /**
         * Null when absent, while the other fields here have non-null defaults.
         */
        @JSONField(name = "input_bar_placeholder")
        var inputBarPlaceholder: String? = null

        /**
         * Empty when biz_id is missing; deep think and upload both default to enabled.
         */
        @JSONField(name = "biz_id")
        var bizId: String = ""

        @JSONField(name = "enable_deep_think")
        var enableDeepThink: Boolean = true

        @JSONField(name = "enable_upload_btn")
        var enableUpload: Boolean = true
    }

    /**
     * Null, not empty, when biz_data_list is missing.
     */
    @JSONField(name = "biz_data_list")
    var bizDataList: List<CustomizePageData>? = null
}
