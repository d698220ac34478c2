/*
 * Parses a response body into an OssStsKey, reading credentials from the object nested at
 * data.data and leaving bucket and endpoint null.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import kotlin.jvm.internal.Ref
import org.json.JSONObject

class OssStsKeyParser(val responseRef: Ref.ObjectRef<String>) : (ByteArray) -> OssStsKey {
    override fun invoke(it: ByteArray): OssStsKey {
        val stsResponse = String(it, Charsets.UTF_8)

        // Stored before parsing, so the caller keeps the raw body even when the JSON below is
        // malformed and throws.
        responseRef.element = stsResponse

        val responseObject = JSONObject(stsResponse)
        // getJSONObject and getString throw JSONException when a key is missing.
        val dataObject = responseObject.getJSONObject("data")
        val stsObject = dataObject.getJSONObject("data")
        val config = OssStsKey(
            accessId = stsObject.getString("accessId"),
            accessSecret = stsObject.getString("accessSecret"),
            expireDurationTime = stsObject.getString("expireDurationTime"),
            securityToken = stsObject.getString("securityToken"),
            bucket = null,
            endpoint = null,
        )
        return config
    }
}
