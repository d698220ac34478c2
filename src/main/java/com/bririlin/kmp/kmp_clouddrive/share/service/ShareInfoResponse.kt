/*
 * Decodes the data object of a successful share-details reply into info; otherwise info stays
 * null.
 */
package com.bririlin.kmp.kmp_clouddrive.share.service

import share.model.ShareDetailInfo
import kotlinx.serialization.json.jsonObject
import app.config2.ServiceLazyHolder

/**
 * 分享详情返回信息
 */
class ShareInfoResponse(
    response: BaseResponse? = null,
) : QuaroZaResponse(response) {

    var info: ShareDetailInfo? = null

    init {
        // The data object is turned back into text and decoded with primaryStore into
        // ShareDetailInfo.
        if (isSuccess() && response?.data != null) {
            info =
                response.data.jsonObject.toString().run {
                    ServiceLazyHolder.primaryStore.decodeFromString(this)
                }
        }
    }
}
