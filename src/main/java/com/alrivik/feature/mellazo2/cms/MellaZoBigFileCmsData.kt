/*
 * Carries one CMS file entry whose fields map to JSON keys through JSONField; height and width
 * stay strings, and localPath has no key annotation.
 */
package com.alrivik.feature.mellazo2.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class MellaZoBigFileCmsData : BaseCMSBizData() {

    @JSONField(name = "name")
    var name: String? = null
    @JSONField(name = "file")
    var file: String? = null
    @JSONField(name = "height")
    var height: String? = null
    @JSONField(name = "width")
    var width: String? = null
    var localPath: String? = null

}
