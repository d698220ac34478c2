/*
 * Builds an upload task record for a local fid, flagged as a re-upload, with an optional callback
 * that receives a record.
 */
package com.bririlin.scank.feature.asset.upload

class RetryCommand(
    product: String?,
    localFid: String?,
) : AssetIncreaseTaskRecord(product) {

    init {
        setLocalFid(localFid)
        isReUploadTask = true
    }

    // 重试记录初始化完成后回调
    var retryCallback: RetryCallback? = null

    fun interface RetryCallback {
        fun onInitRetryRecord(record: AssetIncreaseTaskRecord?)
    }
}
