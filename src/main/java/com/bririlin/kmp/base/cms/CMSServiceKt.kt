/*
 * Builds the ICMSService implementation that reads configuration from the com.uc.sdk.cms
 * CMSService singleton. Each method checks resCode first, and an empty code skips the SDK:
 * multi-data gives null, params give the caller's default and booleans give the default or false.
 * Multi-data JSON is decoded through ServiceLazyHolder.primaryStore into CmsOriginData.
 */
@file:JvmName("CMSServiceKt")

package com.bririlin.kmp.base.cms

import app.config2.ServiceLazyHolder
import kotlinx.serialization.json.JsonObject

fun getCMSService(): ICMSService {
    return object : ICMSService {

        // 获取保存一个key多个value的CMS配置
        override fun getMultiDataConfig(resCode: String): JsonObject? {
            var dataConfig: JsonObject? = null
            if (resCode != null) {
                if (resCode.length > 0) {
                    val s1 = com.uc.sdk.cms.CMSService.getInstance().getDataConfigJson(resCode)
                    if (s1 != null) {
                        if (s1.length > 0) {
                            // Only the first element of items is kept, and only if it is a JSON
                            // object; a missing or empty items array, or a first element of
                            // another JSON type, gives null.
                            dataConfig = ServiceLazyHolder.primaryStore.decodeFromString<CmsOriginData>(CmsOriginData.serializer(), s1).items?.firstOrNull() as? JsonObject
                        }
                    }
                }
            }
            return dataConfig
        }

        override fun getParamConfig(resCode: String, defaultValue: String?): String? {
            var paramConfig: String? = defaultValue
            if (resCode != null) {
                if (resCode.length > 0) {
                    paramConfig = com.uc.sdk.cms.CMSService.getInstance().getParamConfig(resCode, defaultValue)
                }
            }
            return paramConfig
        }

        // 默认值为空且无配置时返回 false
        override fun getParamBoolean(resCode: String, defaultValue: Boolean?): Boolean {
            var boolResult: Boolean? = defaultValue
            if (resCode != null) {
                if (resCode.length > 0) {
                    // The empty default makes an absent setting show up as an empty string; the !!
                    // throws if the SDK returns null.
                    val s1 = com.uc.sdk.cms.CMSService.getInstance().getParamConfig(resCode, "")!!
                    if (s1.length > 0) {
                        // Only the exact string "1" is true, so "true" or "0" both give false.
                        boolResult = (s1 == "1")
                    }
                }
            }
            return boolResult ?: false
        }
    }
}
