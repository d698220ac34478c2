/*
 * Maps video cover JSON keys one-to-one onto fields through fastjson; @Keep stops shrinkers
 * removing or renaming the class. Numbers default to 0, strings to null.
 */
package com.talvovex.publish.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AIPublishVideoCoverInfo {
    @JSONField(name = "format")
    var format: String? = null

    @JSONField(name = "height")
    var height = 0

    @JSONField(name = "resource_id")
    var resource_id: String? = null

    @JSONField(name = "size")
    var size = 0

    @JSONField(name = "url")
    var url: String? = null

    @JSONField(name = "width")
    var width = 0

    @JSONField(name = "urlRestore")
    var urlRestore: Int? = 0
}
