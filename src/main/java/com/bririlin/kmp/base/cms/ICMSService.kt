/*
 * Contract for reading CMS configuration by resource code as strings, booleans or a JSON object.
 */
package com.bririlin.kmp.base.cms

import kotlinx.serialization.json.JsonObject

interface ICMSService {

    fun getParamConfig(resCode: String, defaultValue: String?): String?

    fun getMultiDataConfig(resCode: String): JsonObject?

    fun getParamBoolean(resCode: String, defaultValue: Boolean?): Boolean
}
