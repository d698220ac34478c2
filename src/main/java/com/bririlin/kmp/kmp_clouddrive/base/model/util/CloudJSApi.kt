/*
 * Wraps named bridge calls for encryption, cookies, share tokens, binding and page windows, PC and
 * group sharing, the share panel and a bottom dialog. Each method builds a parameter map, passes
 * it to JsBridge.handle with a fixed action name and casts the answer. Every call runs in
 * try/catch, logs failures under TAG and returns a fallback (empty string, empty map, false or a
 * failure map), so no bridge error reaches callers. The object keeps no state between calls, so
 * the methods can be called in any order.
 */
package com.bririlin.kmp.kmp_clouddrive.base.model.util

import com.bririlin.kmp.kmp_clouddrive.share.QuaroZaTrace
import app.ai.request.AiRequestProxy as JsBridge
import app.config2.ServiceLazyHolder
import kotlinx.serialization.json.JsonObject
import logging.AppLogger
import share.model.SendToPCData
import app.network2.ToastManager2

object CloudJSApi {
    const val TAG = "CloudJSApi"

    /**
     * 分享口令获取失败时弹出toast提示
     */
    private fun showShareUserTokenErrorToast(errCode: String) {
        // A blank code maps to the network hint because getShareUserToken sets error_code to ""
        // when the bridge error has an empty message; unknown codes are shown to the user
        // unchanged.
        val errMsg = when {
            errCode == "CUSTOM_SENSE_TOKEN_INVALID" -> "口令违规"
            errCode.isBlank() -> "请检查网络"
            else -> errCode
        }
        ToastManager2.showToast(errMsg)
    }


    /**
     * "enc" is always 1, and only type is left to the caller. Any failure returns "", as does an
     * answer without "param", so callers cannot tell an empty result from an error.
     */
    suspend fun encryptOrDecrypt(str: String, type: Int = 1): String {
        try {
            val paramMap = mapOf(
                "enc" to 1,
                "type" to type,
                "data" to mapOf("param" to str)
            )
            // The cast to Map<String, Any> is unchecked, so a wrong answer type only fails once a
            // value is read or the answer is null; the catch then turns that failure into "".
            val result = JsBridge.handle(
                "biz.encryptOrDecrypt",
                paramMap
            ) as Map<String, Any>

            return result["param"]?.toString() ?: ""
        } catch (e: Throwable) {
            AppLogger.log(TAG, "encryptOrDecrypt error: ${e.message}")
            return ""
        }
    }

    suspend fun getCookieReferer(): Map<String, Any> {
        try {
            // An empty map marks failure, whether the bridge threw or its answer could not be
            // cast.
            return JsBridge.handle("clouddrive.getCookieReferer", emptyMap<String, Any>()) as Map<String, Any>
        } catch (e: Throwable) {
            AppLogger.log(TAG, "getCookieReferer error: ${e.message}")
            return emptyMap()
        }
    }

    suspend fun getShareIMConfig(): Map<String, Any> {
        try {
            return JsBridge.handle("clouddrive.imGetConfig", emptyMap<String, Any>()) as Map<String, Any>
        } catch (e: Throwable) {
            AppLogger.log(TAG, "getShareIMConfig error: ${e.message}")
            return emptyMap()
        }
    }

    /**
     * Returns the token on success and "" on any failure. Only the failure path tracks an event
     * and, if showErrorToast is set, shows a toast.
     */
    suspend fun getShareUserToken(
        shareCode: String,
        dialogTitle: String,
        url: String,
        showToast: Boolean = true,
        businessCode: String? = null,
        expiredTimestamp: Long? = null,
        reflowExtInfo: Map<String, Any>? = null,
        showErrorToast: Boolean = false,
        isShareByToken: Boolean? = null
    ): String {
        // Taken before the bridge call so the failure event can report how many milliseconds the
        // attempt took.
        val start = System.currentTimeMillis()
        try {
            val paramMap = mutableMapOf<String, Any>(
                "shareCode" to shareCode,
                "businessCode" to (businessCode ?: "quark_cloud_disk"),
                "shareContent" to "",
                "dialogTitle" to dialogTitle,
                "dialogContent" to "来自剪贴板",
                "buttonTitle" to "立即查看",
                "imageUrl" to "",
                "androidUrl" to url,
                "iOSUrl" to url,
                "carryUserInfo" to true,
                "autoPaste" to false,
                "showToast" to showToast,
                "expiredTimestamp" to (expiredTimestamp ?: ""),
                "reflowExtInfo" to (reflowExtInfo ?: emptyMap<String, Any>())
            )
            val result = try {
                JsBridge.handle("biz.shareUToken", paramMap)
            } catch (e: Throwable) {
                AppLogger.log(
                    TAG, "shareUToken error: ${e.message}"
                )
                // The bridge error's message is used as the result: an empty message becomes a
                // failure map with an empty error_code. Any other message is parsed as a JSON
                // object. A null message or non-JSON text throws again here and is caught by the
                // outer catch, which returns "".
                if (e.message?.isEmpty() == true) {
                    mutableMapOf<String, Any>(
                        "status" to false,
                        "error_code" to ""
                    )
                } else {
                    ServiceLazyHolder.primaryStore.decodeFromString<JsonObject>(e.message!!) // 兜底生成一份错误信息
                }
            }
            // Both a normal answer and the parsed error object are read through the same keys:
            // status, utoken, error_code and error_msg.
            return if (Tools.parseBool(result["status"])) {
                Tools.parseString(result["utoken"])
            } else {
                if (showErrorToast) {
                    showShareUserTokenErrorToast(Tools.parseString(result["error_code"]))
                }
                // The event name tells token sharing apart only when isShareByToken is exactly
                // true; null and false both give share_got_u_token. For example, a failure after
                // 250 ms sends indavg_2 as "250".
                QuaroZaTrace.instance.trackEvent(
                    if (isShareByToken == true) "share_got_custom_token" else "share_got_u_token",
                    mapOf(
                        "dim_8" to "0",
                        "dim_9" to Tools.parseString(result["error_msg"]),
                        "indavg_2" to Tools.parseString(System.currentTimeMillis() - start)// 获取分享utoken耗时
                    ),
                    false
                )
                ""
            }
        } catch (e: Throwable) {
            AppLogger.log(TAG, "getShareUserToken error: ${e.message}")
            return ""
        }
    }

    /**
     * Returns nothing. Errors are only logged, so callers cannot tell whether the window opened.
     */
    suspend fun openBindingWindow(type: String, viewType: String, webBusiness: String) {
        try {
            val params = mapOf(
                "bindingType" to type,
                "viewType" to viewType,
                "webBusiness" to webBusiness
            )
            JsBridge.handle("account.openBindingWindow", params)
        } catch (e: Throwable) {
            AppLogger.log(TAG, "openBindingWindow error: ${e.message}")
        }
    }


    suspend fun openPageUrl(url: String): Boolean {
        try {
            val params = mapOf(
                "url" to url,
                "window_type" to "biz"
            )

            // The answer itself is not used: true means only that the call returned and its value
            // passed the map cast.
            val result = JsBridge.handle("biz.openPageUrl", params) as Map<String, Any>

            return true
        } catch (e: Throwable) {
            AppLogger.log(TAG, "openPageUrl error: ${e.message}")
            return false
        }
    }


    suspend fun sendToPc(list: List<SendToPCData>): Boolean {
        // An empty list returns false at once without calling the bridge.
        if (list.isEmpty()) return false

        try {
            val dataList = list.map { it.toMap() }
            val paramMap = mapOf("data" to dataList)
            val result = JsBridge.handle("clouddrive.sendToPC", paramMap) as Map<String, Any>

            // The outcome comes from the "result" key of the answer, not from the call merely
            // returning.
            return Tools.parseBool(result["result"])
        } catch (e: Throwable) {
            AppLogger.log(TAG, "sendToPc error: ${e.message}")
            return false
        }
    }

    /**
     * Sends cloud files and folders to the PC by fid. The bridge answer is returned as it is; "result"
     * holds the outcome. Any failure gives a map without "result".
     */
    suspend fun shareToPC(directoryIds: List<String>, fileIds: List<String>, scene: String?): Map<String, Any> {
        try {
            val paramMap = mapOf(
                "dir_fids" to directoryIds,
                "fids" to fileIds,
                "scene" to (scene ?: "")
            )
            return JsBridge.handle("clouddrive.shareToPC", paramMap) as Map<String, Any>
        } catch (e: Throwable) {
            AppLogger.log(TAG, "shareToPC error: ${e.message}")
            return emptyMap()
        }
    }

    /**
     * Shares the items into a group chat with the given text. The bridge answer is returned as it
     * is; "result" holds the outcome. Any failure gives a map without "result".
     */
    suspend fun shareToGroup(items: List<Any>, groupId: String?, shareText: String?): Map<String, Any> {
        try {
            val paramMap = mapOf(
                "items" to items,
                "group_id" to (groupId ?: ""),
                "share_text" to (shareText ?: "")
            )
            return JsBridge.handle("clouddrive.shareToGroup", paramMap) as Map<String, Any>
        } catch (e: Throwable) {
            AppLogger.log(TAG, "shareToGroup error: ${e.message}")
            return emptyMap()
        }
    }

    /**
     * Nullable options get defaults before sending: no image list becomes an empty list,
     * encryption false, category -1 and file count 0. The source is always "clouddrive".
     */
    suspend fun share(
        title: String,
        content: String,
        sourceUrl: String,
        iconUrl: String,
        defaultIconUrl: String,
        target: String,
        shareType: String,
        header: Map<String, String>,
        imageUrlList: List<String>? = null,
        isEncryptedShare: Boolean? = false,
        firstFileCategory: Int? = null,
        shareFileCount: Int? = null,
    ): Map<String, Any> {
        try {
            val paramMap = mapOf<String, Any>(
                "title" to title,
                "content" to content,
                "sourceUrl" to sourceUrl,
                "iconUrl" to iconUrl,
                "defaultIconUrl" to defaultIconUrl,
                "source" to "clouddrive",
                "target" to target,
                "shareType" to shareType,
                "header" to header,
                "imageUrlList" to (imageUrlList ?: emptyList<String>()),
                "isEncryptedShare" to (isEncryptedShare ?: false),
                "firstFileCategory" to (firstFileCategory ?: -1),
                "shareFileCount" to (shareFileCount ?: 0)
            )

            JsBridge.handle("biz.share", paramMap)

            // Success means only that the bridge call returned without throwing; its answer is not
            // checked.
            return mapOf("success" to true)
        } catch (e: Throwable) {
            AppLogger.log(TAG, "share error: ${e.message}")
            return mapOf("success" to false)
        }
    }

    suspend fun showBottomDialog(
        title: String,
        message: String,
        cancelText: String = "确认",
        confirmText: String = "",
        cancelTextType: Int = 0,
        confirmTextType: Int = 0
    ): Boolean {
        // Actions are ordered with the optional confirm entry first and the cancel entry last.
        // With confirmText "OK" the list is [OK, 确认]; with the default empty confirmText it holds
        // only the cancel entry.
        val actions = mutableListOf<Map<String, Any>>()

        if (confirmText.isNotEmpty()) {
            actions.add(mapOf("title" to confirmText, "type" to confirmTextType))
        }

        actions.add(mapOf("title" to cancelText, "type" to cancelTextType))

        try {
            val paramMap = mapOf(
                "title" to title,
                "message" to message,
                "actions" to actions
            )

            // Returns true only when "index" equals the Int 1, the second action when confirmText
            // is set. A missing answer, another index or an index of another numeric type such as
            // Long gives false.
            val result = JsBridge.handle("base.showDialog", paramMap) as Map<String, Any>?
            return result?.get("index") == 1
        } catch (e: Throwable) {
            AppLogger.log(TAG, "showBottomDialog error: ${e.message}")
        }
        // Reached after any caught error, so a failed call reads the same as a dialog that did not
        // pick index 1.
        return false
    }
}
