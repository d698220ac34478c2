/*
 * Decodes the reply of a delete-or-retry task call, but only when isSuccess() holds: the whole
 * data object becomes data, and the metadata object supplies the card and the origin and target
 * ConvertType values. Each part is read independently, so a missing data or metadata object leaves
 * only its own fields null.
 */
package com.bririlin.kmp.kmp_clouddrive.share.service

import share.model.WelleVex2CloseClickListener
import share.model.WelleVex2LayoutCallback
import com.bririlin.kmp.kmp_clouddrive.share.ConvertType
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.config2.ServiceLazyHolder

/* 删除或重试任务的返回 */
class DelOrRetryTaskResponse(
    response: BaseResponse? = null,
) : QuaroZaResponse(response) {

    /**
     * Decoding throws if the data object does not match WelleVex2LayoutCallback, since no fallback is
     * caught.
     */
    var data: WelleVex2LayoutCallback? = null


    /**
     * 卡片信息
     */
    var cardInfo: WelleVex2CloseClickListener? = null


    /**
     * 原始来源类型，取自 metadata 的 origin_type；目标类型取自 target_type
     */
    var originType: ConvertType? = null
    var targetType: ConvertType? = null

    init {
        if (isSuccess()) {
            if (response?.data != null) {
                val apiDataElement = response.data.jsonObject.toString()
                data = ServiceLazyHolder.primaryStore.decodeFromString<WelleVex2LayoutCallback>(apiDataElement)
            }
            if (response?.metadata != null) {
                val metaDataConfig = response.metadata.jsonObject
                // A missing card key leaves cardInfo null without decoding.
                val cardElement = metaDataConfig["card"]?.jsonObject?.toString()
                cardInfo = cardElement?.run {
                    ServiceLazyHolder.primaryStore.decodeFromString<WelleVex2CloseClickListener>(this)
                }

                // The string must equal a ConvertType constant name exactly, case included; any
                // other value makes valueOf throw IllegalArgumentException rather than leave the
                // field null.
                originType = metaDataConfig["origin_type"]?.jsonPrimitive?.content?.run {
                    ConvertType.valueOf(this)
                }
                targetType = metaDataConfig["target_type"]?.jsonPrimitive?.content?.run {
                    ConvertType.valueOf(this)
                }
            }
        }
    }
}
