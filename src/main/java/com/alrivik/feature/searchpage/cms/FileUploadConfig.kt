/*
 * CMS settings for chunked upload: the smallest part size, the cap on part count, the number of
 * parallel requests and the retries per request.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class FileUploadConfig : BaseCMSBizData() {
    @JSONField(name = "min_part_size")
    var minPartSize: Long = 256 // 分片大小底线

    /**
     * When keys are missing the defaults are 1000 parts, 3 concurrent requests and 3 retries.
     */
    @JSONField(name = "max_part_count")
    var maxPartCount: Long = 1000

    @JSONField(name = "max_concurrency_count")
    var maxConcurrencyCount: Int = 3

    @JSONField(name = "request_retry_count")
    var requestRetryCount: Int = 3
}
