/*
 * Represents one file resource in an upload reply; fastjson maps each field from the JSON key in
 * its annotation. resourceId, uploadId and splitList are sent back in the cancel and complete-part
 * requests, and the per-split etag and crc are filled in place during upload.
 */
package com.alrivik.feature.searchpage.model.fileupload.http

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class SearchFileResource {

    @JSONField(name = "resourceId")
    var resourceId = ""

    @JSONField(name = "uploadId")
    var uploadId = ""

    @JSONField(name = "index")
    var index = 0

    @JSONField(name = "resourceKey")
    var resourceKey = ""

    @JSONField(name = "accessUrl")
    var accessUrl: String? = ""

    @JSONField(name = "status")
    var status = 0

    /**
     * 分片数据。
     */
    @JSONField(name = "splitList")
    var splitList: List<SearchFileSplitResource> = emptyList()

    /**
     * splitList is left out, so logged text stays one line per file whatever its number of slices.
     */
    override fun toString(): String = "SearchFileResource(resourceId='$resourceId'" +
            ", uploadId='$uploadId', index=$index, resourceKey='$resourceKey', accessUrl=$accessUrl, status=$status)"
}
