/*
 * CMS list of sample images for image search, each pairing an image url with the query meant for
 * it.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class ImageSearchSampleConfig : BaseCMSBizData() {

    /**
     * Bound from sample_list; empty list when the key is missing.
     */
    @JSONField(name = "sample_list")
    var samples: List<SampleItem> = ArrayList()

    @Keep
    class SampleItem {
        /** 样例图片 url  */
        @JSONField(name = "image")
        var image: String = ""

        /** 样例以图搜的 query  */
        @JSONField(name = "query")
        var query: String = ""
    }
}
