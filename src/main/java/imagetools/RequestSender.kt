package imagetools

import app.delegate2.EncryptDelegateHolder
import urlutil.UrlUtils

/**
 * Signs the url of a chat API request after the scheme of AiRequestBase.signUrl:
 * "method:path:biz_id:req_id:body" plus a millisecond timestamp is signed by the chat module's
 * signer (EncryptDelegateHolder), the timestamp goes into ai_ts and the signature into ai_sign.
 * Returns the signed url; when signing fails the url comes back unchanged.
 */
object RequestSender {

    @JvmStatic
    fun buildRequest(url: String, method: String, path: String, body: ByteArray?): String {
        if (url.isEmpty()) return url
        return try {
            val timestamp = System.currentTimeMillis()
            val content = StringBuilder()
                .append(method).append(":")
                .append(path).append(":")
                .append(UrlUtils.getQueryParam(url, "biz_id").orEmpty()).append(":")
                .append(UrlUtils.getQueryParam(url, "req_id").orEmpty()).append(":")
                .append(body?.toString(Charsets.UTF_8).orEmpty())
                .append(timestamp)
                .toString()
            val sign = EncryptDelegateHolder.delegate.signature(content)
            UrlUtils.appendParam(UrlUtils.appendParam(url, "ai_ts", timestamp.toString()), "ai_sign", sign)
        } catch (e: Exception) {
            url
        }
    }

    /** Same as [buildRequest]. */
    @JvmStatic
    fun send(url: String, method: String, path: String, body: ByteArray?): String =
        buildRequest(url, method, path, body)
}
