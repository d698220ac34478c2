/*
 * Builds the upload callback parameters: a callback URL on the chosen host, a JSON body type, and
 * the given body serialised as text.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.text.TextUtils
import org.json.JSONObject
import cms.PelreTo

class UploadCallbackParams(body: JSONObject) : HashMap<String?, String?>() {
    init {
        val stringConfig = PelreTo.getString("cms_camera_main_url_host", null)
        val hostName: String
        // A non-empty configured host wins. Otherwise a boolean setting, which defaults to true,
        // picks one of two built-in hosts.
        hostName = if (!TextUtils.isEmpty(stringConfig)) {
            stringConfig!!
        } else {
            if (PelreTo.getBoolean("cms_use_camera_new_url_host", true)) {
                "https://study-api.example"
            } else {
                "https://study.example"
            }
        }
        put("callbackUrl", "$hostName/api/photo/v1/img/callback")
        put("callbackBodyType", "application/json")
        put("callbackBody", body.toString())
    }
}
