/*
 * Groups one batchId with its DataList entries; fastjson fills both, and each stays null when its
 * key is missing.
 */
package com.alrivik.feature.bookmarkhis.history.search.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class ResultList {
    @JSONField(name = "batchId")
    var batchId: String? = null

    @JSONField(name = "dataList")
    var dataList: MutableList<DataList>? = null
}
