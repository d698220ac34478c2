/*
 * Builds the signed query string for an image request. One call gathers account credentials, a
 * request id and a timestamp into an insertion-ordered map. It signs a colon-joined request
 * description with the app key and passes the joined query to UrlSigner. It also records the
 * request id in MellaZoStatState as a side effect.
 */
package com.alrivik.feature.mellazo2.net

import mellazo.result.MellaZoStatState
import codec.UrlCodec
import com.uc.encrypt.CryptoSigner
import com.uc.encrypt.EncryptModel
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.account.AccountManager
import app.context2.AppContextHolder
import urlsign.UrlSigner
import java.util.UUID

object MellaZoRequestSign {

    /** Builds the signed request parameters; returns the request id and the encoded query string. */
    @JvmStatic
    fun buildSignedParams(
        api: String = "/1/ai/image/query/function",
        extra: String? = null,
        bizId: String = "ai_image",
        isGet: Boolean = false,
    ): Pair<String, String> {
        val map = mutableMapOf<String, String>()
        val timestamp = System.currentTimeMillis()

        // The id is derived from the millisecond timestamp's text, so two calls in the same
        // millisecond get the same id.
        val requestId = UUID.nameUUIDFromBytes(
            timestamp.toString().toByteArray()
        ).toString()

        val securityTs = System.currentTimeMillis().toString()
        val kps = AccountManager.getInstance().getKps()
        val sign = AccountManager.getInstance().getSign(securityTs)

        // If any encoding throws, all three account fields that are not yet set are dropped and
        // the request is still built.
        runCatching {
            map["kps_wg"] = UrlCodec.urlencode(kps)
            map["sign_wg"] = UrlCodec.urlencode(sign)
            map["vcode"] = UrlCodec.urlencode(securityTs)
        }

        val utdid = UtdidProvider.getUtdid(false)
        map["req_id"] = requestId
        map["biz_id"] = bizId
        map["ai_ts"] = timestamp.toString()
        // Defaults with null extra give
        // "POST:/1/ai/image/query/function:<utdid>:ai_image:<req_id>:"; a non-null extra replaces
        // the trailing ":" with ":<extra>".
        val query = "${if (isGet) "GET" else "POST"}:$api:$utdid:ai_image:$requestId${extra?.let { ":$it" } ?: ":"}"
        val appKey = EncryptModel.getAppKey(AppContextHolder.getContext())
        // The timestamp is appended straight onto the query with no separator, and !! throws if
        // the signer returns null.
        map["ai_sign"] = CryptoSigner.getInstance()
            .sign(appKey, "$query$timestamp")!!
        map["uc_param_str"] = "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt"
        // Insertion order is kept, so keys appear in the order they were added.
        val json = map.entries.joinToString("&") { "${it.key}=${it.value}" }
        MellaZoStatState.photoId = requestId
        return Pair(requestId, UrlSigner.sign(json, false, false))
    }
}
