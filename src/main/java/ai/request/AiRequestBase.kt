/*
 * Supplies shared URL-building steps for AI service requests, which a subclass such as
 * AiToolHistoryRequest runs in order: account parameters, then trace parameters, then signing.
 * signUrl reads biz_id and req_id back out of the URL, so appendTraceParams has to run before it.
 * Each helper returns an empty string for empty input and catches its own exceptions, returning a
 * URL rather than throwing.
 */
package ai.request

import android.text.TextUtils
import com.uc.encrypt.CryptoSigner
import com.uc.encrypt.EncryptModel
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.account.AccountManager
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import java.net.URLEncoder
import java.util.UUID
import urlsign.UrlSigner

abstract class AiRequestBase {
    /**
     * Host prefix that subclasses combine with their endpoint path in their initializers.
     */
    @JvmField
    protected var baseUrl: String = "https://ai-service.example"
    @JvmField
    protected var requestUrl: String? = null
    /**
     * Starts false, so showToast3 stays silent unless setToastEnabled(true) was called.
     */
    private var toastEnabled = false

    protected fun appendTraceParams(str: String?): String? {
        // Null or empty input yields "" rather than null.
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        var html = str
        try {
            html = URLUtil.b(html, "biz_id", "quark_ai", true)
            // req_id gets a new random UUID on every call.
            return URLUtil.b(html, "req_id", UUID.randomUUID().toString(), true)
        } catch (e: Exception) {
            return html
        }
    }

    // Signs "method:path:utdid:biz_id:req_id:body" plus the timestamp and appends ai_ts / ai_sign
    protected fun signUrl(method: String, path: String, body: String?, timestamp: Long, url: String): String? {
        if (TextUtils.isEmpty(url)) return ""
        try {
            val bizId = URLUtil.n(url, "biz_id")
            val reqId = URLUtil.n(url, "req_id")
            val utdId = UtdidProvider.getUtdid(false)
            val stringBuilder = StringBuilder()
            stringBuilder.append(method)
                .append(":")
                .append(path)
                .append(":")
                .append(URLEncoder.encode(utdId, "UTF-8"))
                .append(":")
                .append(bizId)
                .append(":")
                .append(reqId)
                .append(":")
                .append(body)
            // The timestamp follows the body with no separator, e.g. "GET:/p:u:b:r:" plus 123
            // gives "GET:/p:u:b:r:123".
            val sign = CryptoSigner.getInstance()
                .sign(EncryptModel.getInstance().getSignKey(EncryptModel.getInstance().getKeyIndex()), stringBuilder.toString() + timestamp)
            // The same timestamp that was signed is put in ai_ts.
            val baseUrl = URLUtil.b(url, "ai_ts", timestamp.toString(), true)
            return URLUtil.b(baseUrl, "ai_sign", sign, true)
        } catch (e: Exception) {
            // Any failure while encoding or signing returns the input URL unsigned.
            return url
        }
    }

    protected fun appendAccountParams(rawUrl: String?): String? {
        if (TextUtils.isEmpty(rawUrl)) return ""

        var url: String? = rawUrl
        try {
            url = URLUtil.b(url, "uc_param_str", "prfrveutkp", true)
            url = UrlSigner.sign(url, false, false)
            // Account fields are added only when account info exists and the user is logged in.
            if (AccountManager.getInstance().getAccountInfo() != null) {
                // vcode carries the same millisecond timestamp that is passed to getSignWg.
                val timestamp = System.currentTimeMillis().toString()
                if (AccountManager.getInstance().isLogin()) {
                    val sign = AccountManager.getInstance().getSignWg(timestamp)
                    val vcode = AccountManager.getInstance().getKpsWg()
                    url = URLUtil.b(url, "vcode", timestamp, true)
                    url = URLUtil.b(url, "sign_wg", URLEncoder.encode(sign, "UTF-8"), true)
                    url = URLUtil.b(url, "kps_wg", URLEncoder.encode(vcode, "UTF-8"), true)
                }
            }
        } catch (e: Exception) {
        }
        // After an exception, url holds whatever steps finished before the throw.
        return url
    }

    /**
     * Returns AiRequestBase, so when chaining, call subclass setters such as setAiType before this
     * one.
     */
    fun setToastEnabled(enabled: Boolean): AiRequestBase {
        this.toastEnabled = enabled
        return this
    }

    protected fun showToast3(msg: String) {
        if (toastEnabled) {
            ToastManager.getInstance().showToast(msg, 0)
        }
    }
}
