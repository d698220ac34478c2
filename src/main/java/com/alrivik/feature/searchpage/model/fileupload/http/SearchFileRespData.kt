/*
 * Reply payload: the batchId later requests send back, maxIndex, and the per-file resources read
 * from "dataList".
 */
package com.alrivik.feature.searchpage.model.fileupload.http

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class SearchFileRespData {
    @JSONField(name = "maxIndex")
    var maxIndex = 0

    @JSONField(name = "batchId")
    var batchId = ""

    @JSONField(name = "dataList")
    var fileResList: List<SearchFileResource> = emptyList()
}
