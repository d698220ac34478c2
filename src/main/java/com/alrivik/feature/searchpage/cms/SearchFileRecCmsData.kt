/*
 * Describes a CMS payload whose "dataList" entries carry recommendation text.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class SearchFileRecCmsData: BaseCMSBizData() {
    @JSONField(name = "dataList")
    var items: List<SearchFileRecItem>? = null

    @Keep
    class SearchFileRecItem {
        @JSONField(name = "text")
        var text = ""

        var isSug = false

        var isAiImageConf = false

        /**
         * Prints only text and leaves out both flags.
         */
        override fun toString(): String {
            return "SearchFileRecItem(text='$text')"
        }
    }
}
