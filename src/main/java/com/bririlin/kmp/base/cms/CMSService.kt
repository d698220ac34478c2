/*
 * Singleton facade that passes every ICMSService call and its arguments unchanged to one delegate
 * and returns the delegate's result.
 */
package com.bririlin.kmp.base.cms

import kotlinx.serialization.json.JsonObject

object CMSService: ICMSService {

    /**
     * Built once when the object is initialized, so the first CMSService access creates it.
     */
    private val delegate: ICMSService = getCMSService()

    override fun getParamConfig(resCode: String, defaultValue: String?): String? {
        return delegate.getParamConfig(resCode, defaultValue)
    }

    override fun getMultiDataConfig(resCode: String): JsonObject? {
        return delegate.getMultiDataConfig(resCode)
    }

    override fun getParamBoolean(resCode: String, defaultValue: Boolean?): Boolean {
        return delegate.getParamBoolean(resCode, defaultValue)
    }
}
