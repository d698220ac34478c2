/*
 * One item of a batch's dataList, read by fastjson: a text status, a resourceId and nested
 * ResourceUrlData, each null when its key is absent.
 */
package com.alrivik.feature.bookmarkhis.history.search.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class DataList {
    @JSONField(name = "status")
    var status: String? = null

    @JSONField(name = "resourceId")
    var resourceId: String? = null

    @JSONField(name = "resourceUrlData")
    var resourceUrlData: ResourceUrlData? = null
}
