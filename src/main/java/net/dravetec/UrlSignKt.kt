/*
 * Helpers for signed requests. addSignParams writes timestamp, product and token into the caller's
 * map. buildSignedUrl joins host, path, chid and a fixed parameter string, then appends the app's
 * common parameters.
 */
package net.dravetec

import app.network2.AppInfo
import com.bririlin.kmp.base.utils.UrlUtils

fun addSignParams(params: MutableMap<String, in String>, chid: String) {
    val ts = AppInfo.getTimestamp()
    params["timestamp"] = "$ts"
    // Because the map is typed in String, reads return Any? and need toString. A missing or empty
    // product becomes ai_studio and is written back, so the map and the token agree.
    var product = params["product"]?.toString()
    if (product.isNullOrEmpty()) {
        product = "ai_studio"
        params["product"] = product
    }
    // The token signs timestamp, product, device and channel info together
    val raw =
        "$ts" +
        "_" +
        product +
        "_" +
        AppInfo.getUserAgent() +
        "_" +
        AppInfo.decodeData("ve") +
        "_" +
        AppInfo.decodeData("fr") +
        "_" +
        AppInfo.decodeData("pr") +
        "_" +
        chid
    // For example, timestamp 1000, no product and chid c1 give a raw string that begins
    // 1000_ai_studio_ and ends _c1.
    val token =
        AppInfo.encodeUrlParam(AppInfo.encryptData(raw, false))
    params["token"] = token
}

fun buildSignedUrl(
    host: String,
    path: String,
    chid: String
): String {
    // host and path are joined exactly as given. The fixed string is then added with an ampersand
    // directly after the chid parameter.
    val full = host + path
    val signed = UrlUtils.appendQueryParam(full, "chid", chid)
    val withChid = signed +
        "&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndslnmeodprmimtxs"
    return AppInfo.appendCommonParams(withChid)
}
