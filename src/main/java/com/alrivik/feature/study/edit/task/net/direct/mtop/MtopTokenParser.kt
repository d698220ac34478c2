/*
 * Parses a token response. It decodes the raw bytes as UTF-8 and stores that text in the shared
 * reference, so any caller holding the same Ref can read it later. It then records the elapsed
 * time and returns the token found at data.data.token.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import callback.BooleanCallback
import app.study.oss.UploadLogger
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class MtopTokenParser(val tokenRef: Ref.ObjectRef<String?>, val params: MutableMap<String, String>?, val startTime: Long) : BooleanCallback {
    override operator fun invoke(tokenBytes: Any?): Any? {
        tokenRef.element = String(tokenBytes as ByteArray, Charsets.UTF_8)
        // Milliseconds since startTime: a start at 1000 and a finish at 1350 give "350". The step
        // is skipped when params is null.
        params?.set("mtop_token_request_time", (System.currentTimeMillis() - startTime).toString() + "")
        UploadLogger.debug("refresh mtop token end: " + (System.currentTimeMillis() - startTime) + " ")
        val jsonObject = JSONObject(tokenRef.element)
        // getJSONObject and getString throw JSONException if either data level or the token key is
        // missing.
        val data = jsonObject.getJSONObject("data").getJSONObject("data")
        return data.getString("token")
    }
}
