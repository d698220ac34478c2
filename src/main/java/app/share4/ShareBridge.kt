/*
 * Opens the share panel for a generated work and passes the outcome back to the caller. openShare
 * stores the caller's callback under the session id. It then builds the share link by appending
 * fixed tracking parameters and any extras to a configurable base link, and hands a JSON request
 * to the web share handler with the session id in extInfo. When a share-result event arrives,
 * onEvent uses the shareUniqueId read from the result's custom values to remove the stored
 * callback. It calls that callback with the platform name on success and with null otherwise.
 */
package app.share4

import analytics.EventListener2
import analytics.EventRegistry
import android.webkit.ValueCallback
import codec.UrlCodec
import app.share5.ShareParams
import cms.PelreTo
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.ucweb.share.inter.SharePlatform
import event.NotificationIds
import org.json.JSONArray
import org.json.JSONObject
import urlutil.UrlUtils
import java.util.HashMap

object ShareBridge : EventListener2 {

    /**
     * Keys are session ids, and a callback is held until its share result arrives or it is
     * replaced for the same session.
     */
    private val callbacks = HashMap<String?, ValueCallback<String>>()

    init {
        // Runs when the object is first accessed, so result events reach onEvent only after some
        // member of ShareBridge has been used.
        EventRegistry.instance.addListener(NotificationIds.SHARE_RESULT.toString(), this)
    }

    /**
     * 打开分享面板
     */
    fun openShare(
        title: String? = null,
        contentDescription: String? = null,
        thumbUrl: String?,
        sessionId: String?,
        bizId: String?,
        extras: Map<String, Any?>? = null,
        callback: ValueCallback<String>? = null
    ) {

        // A null callback also clears any earlier callback for this session, so that stale
        // callback cannot receive this share's result.
        if (callback == null) {
            callbacks.remove(sessionId)
        } else callbacks[sessionId] = callback

        val shareTitle = title ?: "我在造点AI发现了一幅精彩的作品，快来看看！"

        val shareContent = if (contentDescription.isNullOrEmpty()) {
            " "
        } else contentDescription

        // Reads the base link from online config, with a built-in default. The !! throws if
        // getParam returns null.
        var shareUrl = PelreTo.getParam(
            "cms_ai_studio_create_share_url",
            "https://pages.example/r/ai-studio-mobile/external-share?uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AIMMERSIVE%401"
        )!!

        val jumpParam = StringBuilder()
        // Each parameter starts with & and is appended as-is, so the base link needs to carry a
        // query string already. Spaces in bizId become %20 instead of +, and a null encoding gives
        // an empty authorId.
        jumpParam.append("&shareId=")
            .append(UrlCodec.encode(sessionId))
            .append("&authorId=")
            .append(UrlCodec.encode(bizId)?.replace("+","%20") ?: "")
            .append("&enter_from=create_share")
            .append("&fp_from=create_share")
            .append("&channel_from=zaodian")

        shareUrl += jumpParam.toString()

        extras?.forEach { (key, value) ->
            val valueStr = value?.toString() ?: ""
            // Each extra becomes its own parameter, and a null value is sent as an empty string.
            // For example, mapOf("x" to null) adds key x with an empty value.
            shareUrl = UrlUtils.appendParam(shareUrl, key, UrlCodec.encode(valueStr))
        }

        val imageUrl = thumbUrl ?: ""

        val extensions = JSONObject().also {
            // onEvent later reads this id back as shareUniqueId to find the stored callback.
            it.put("shareUniqueId", sessionId)
            it.put("businessCode", "ai_studio")
        }

        val disablePlatforms = JSONArray().also {
            arrayOf(
                "Weibo",
                "QZone",
                "Ding",
                "UToken",
                "LongPic",
                "QrCode"
            ).forEach { name ->
                it.put(name)
            }
        }

        val params = JSONObject().also {
            it.put("title", shareTitle)

            it.put("source", "create_share")

            it.put("content", shareContent)
            it.put("sourceUrl", shareUrl)
            it.put("imageUrl", imageUrl)

            it.put("disablePlatform", disablePlatforms)
            it.put("extInfo", extensions)
        }

        JSApiBizHandler.handleShare(params,-1,null);
    }

    /**
     * 分享结果监听
     */
    override fun onEvent(key: String, obj: Any?) {
        if (key == NotificationIds.SHARE_RESULT.toString()) {
            val data = obj as Map<*, *>?
            val shareParams = data?.get("share_data") as ShareParams?
            val sharePlatform = data?.get("share_platform") as SharePlatform?
            val shareUniqueId =
                shareParams?.customValues?.get("shareUniqueId") as String?

            val shareResult = data?.get("share_result") as? Boolean
            // The callback is removed even when the share failed, so each stored callback fires at
            // most once. An id with no stored callback is ignored.
            val callback = callbacks.remove(shareUniqueId)
            if (callback != null) {
                // Success needs both share_result true and a platform. A false or missing result,
                // or a missing platform, passes null to the callback.
                val result = if (shareResult == true && sharePlatform != null) {
                    sharePlatform.name
                } else null
                callback.onReceiveValue(result)
            }
        }
    }
}
