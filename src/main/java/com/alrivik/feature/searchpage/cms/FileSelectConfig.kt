/*
 * CMS limits for picking files: the file type, the maximum count, the maximum size and the allowed
 * formats.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class FileSelectConfig : BaseCMSBizData() {
    @JSONField(name = "file_type")
    var fileType: Int = 0

    @JSONField(name = "max_count")
    var maxSelectCount: Int = 0

    /**
     * Defaults to 10240 when max_size is omitted, and no unit is given here.
     */
    @JSONField(name = "max_size")
    var maxFileSize: Long = 10240

    /**
     * Empty list when format_list is absent.
     */
    @JSONField(name = "format_list")
    var formatList: List<String> = emptyList()
}
