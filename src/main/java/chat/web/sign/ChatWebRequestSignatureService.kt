/*
 * Appends a sign query parameter to outgoing WebView requests that carry an x-sign-raw header.
 * After onInit registers the delegate, each request with a non-empty URL and that header is
 * matched against SignConfigHelper's host and path rules. On a match the header is removed and its
 * value is signed. Exceptions are caught and logged rather than thrown back to the WebView.
 */
package chat.web.sign

import com.uc.sdk.ulog.ULog
import com.uc.webview.export.WebView
import com.uc.webview.export.extension.INetworkDelegate
import app.delegate.DelegateRegistry
import app.network3.BaseNetworkDelegate
import app.component.OnceInitializer

class ChatWebRequestSignatureService : OnceInitializer() {
    private val logTag = "ChatWebRequestSignatureService"

    private val requestListener: BaseNetworkDelegate = object : BaseNetworkDelegate() {
        override fun onBeforeSendRequest(view: WebView?, data: INetworkDelegate.IRequestData?) {
            try {
                if (data == null) {
                    return
                }
                if (data.url.isEmpty()) {
                    return
                }

                // 判断headers里没有x-sign-raw直接return
                if (data.headers == null || !data.headers.containsKey("x-sign-raw")) {
                    return
                }

                ULog.i(
                    logTag,
                    "onBeforeSendRequest, found x-sign-raw header"
                )
                // 判断url和path是否匹配
                val signConfig = SignConfigHelper.matchConfig(data.url)
                ULog.i(
                    logTag,
                    "onBeforeSendRequest, match url and path rules: $signConfig"
                )
                if (signConfig != null) {
                    // The header is removed only when a rule matches, so unmatched requests keep
                    // it.
                    val raw = data.headers.remove("x-sign-raw") as String?
                    if (raw != null) {
                        val sign = SignConfigHelper.computeSignature(raw, signConfig)
                        // 给url增加sign参数
                        data.url = data.url + "&sign=$sign"
                    }
                }
                // Runs for every request that had the header, whether a sign was added or not.
                ULog.i(logTag, "onBeforeSendRequest: after add sign ${data.url}")
            } catch (e: Exception) {
                ULog.e(
                    logTag,
                    "onBeforeSendRequest error: ${e.message}",
                    e
                )
            }
        }
    }

    /**
     * The listener receives requests only once it is registered here, so nothing is signed before
     * onInit runs.
     */
    override fun onInit() {
        DelegateRegistry.registerDelegate(requestListener, BaseNetworkDelegate::class.java)
    }

}
