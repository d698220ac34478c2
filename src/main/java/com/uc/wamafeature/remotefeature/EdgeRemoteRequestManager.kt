/*
 * Fetches remote config with a signed GET request and reads each config group from the response.
 * For every group it decrypts the item value where possible, saves it in preferences under cms_
 * plus the group name, and forwards it to EdgeCmsFeatureManager.onConfigUpdate. A flag read once
 * gates both the request and the cached reads. lastRequestTime links requestData to parseResponse,
 * which logs the elapsed time.
 */
package com.uc.wamafeature.remotefeature

import app.cms.CmsEdgeEnabledFlag
import app.context2.AppContextHolder
import urlsign.UrlSigner
import app.prefs2.PrefsUtil
import util.StringUtils
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils
import com.uc.base.net.unet.quick.Http
import com.uc.encrypt.EncryptHelper
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.RequestCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * 端侧智能
 */
object EdgeRemoteRequestManager {

    // 开关仅在首次使用时读取
    private val enabled by lazy {
        // Read on first access only, so a later change to the flag has no effect while the process
        // lives.
        CmsEdgeEnabledFlag().invoke() as Boolean
    }
    private var lastRequestTime = 0L

    /**
     * 请求结果回调
     */
    interface ResponseCallback {
        /**
         * 请求成功回调
         * @param response 原始响应数据
         */
        fun onSuccess(response: String?)

        /**
         * 请求失败回调
         * @param errorCode 错误码
         * @param errorMsg 错误信息
         */
        fun onError(errorCode: Int, errorMsg: String?)
    }

    /**
     * 获取缓存的配置值
     * @param key 配置key
     * @return 未开启时返回 null，否则返回缓存的value，若不存在则返回空字符串
     */
    fun getCachedValue(key: String): String? {
        if (!enabled) {
            return null
        }
        SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getAppContext(), "86a093d845058d365e8b0417e2d650d4").all
        // Returns an empty string when the key was never saved, and null only when the flag is
        // off.
        return PrefsUtil.getStringIn(AppContextHolder.getAppContext(), "86a093d845058d365e8b0417e2d650d4", key, "")
    }

    /**
     * 请求数据，成功后解析信息
     * @param callback 请求结果回调，可为null
     */
    fun requestData(callback: ResponseCallback?) {
        if (!enabled) {
            return
        }
        // Set before the request is queued, so the time logged in parseResponse counts from the
        // most recent request.
        lastRequestTime = System.currentTimeMillis()
        val requestCallback = EdgeRemoteRequestCallback(callback)
        val baseUrl = "https://com-cms.example/cms?partner_id=app_algorithm&group=quark_app_algorithm&ts=${System.currentTimeMillis()}"
        val signedUrl = baseUrl + UrlSigner.buildParams("uc_param_str=frveutmtpcsvosprsn", true, true, true)
        Http.get(signedUrl)
            .enqueue(requestCallback)
    }


    /**
     * 自定义回调实现类
     */
    private class EdgeRemoteRequestCallback(
        private val callback: ResponseCallback?
    ) : RequestCallback() {

        /**
         * On error, nothing is parsed and no preference changes.
         */
        override fun onError(errorCode: Int, errorMsg: String) {
            // 调用自定义回调通知错误
            callback?.onError(errorCode, errorMsg)
            ULog.e("EdgeRemoteRequestManager", "[request data], failed errorCode: $errorCode msg: ${errorMsg}")
        }

        /**
         * The caller gets the raw response before parsing, so it is notified even when parsing
         * later rejects the response.
         */
        override fun onSuccess(resp: String) {
            callback?.onSuccess(resp)
            parseResponse(resp)
        }
    }

    /**
     * 解析响应数据，写入本地缓存并通知 EdgeCmsFeatureManager
     * @param response 原始响应数据
     */
    private fun parseResponse(response: String?) {
        if (StringUtils.isBlank(response)) {
            return
        }

        try {
            val root = JSONObject(response)

            // 解析外层响应结构，缺少 code 或 msg 时视为无效响应
            val code = root.getString("code")
            root.getString("msg")

            if ("0" != code) {
                return
            }
            val usedTime = System.currentTimeMillis() - lastRequestTime
            ULog.i("EdgeRemoteRequestManager", "edge_net_req time cost ${usedTime}ms")
            // 解析数据部分
            val data = root.optJSONObject("data") ?: return
            // 解析具体的云控数据
            val allUserRes = data.optJSONObject("allUserRes") ?: return
            if (allUserRes.length() <= 0) {
                return
            }
            // 解析allUserRes中的实际数据
            val cmsData = HashMap<String, String>()
            val configKeys = allUserRes.keys()
            while (configKeys.hasNext()) {
                // A JSONException inside one group is logged and the loop moves on to the next
                // key; groups collected earlier are still saved.
                try {
                    val configGroup = configKeys.next()
                    val configGroupArray = allUserRes.optJSONArray(configGroup) ?: continue

                    for (i in 0 until configGroupArray.length()) {
                        val configGroupItem = configGroupArray.optJSONObject(i) ?: continue

                        val items = configGroupItem.optJSONArray("items") ?: continue

                        // 解析items中的每个配置项
                        for (j in 0 until items.length()) {
                            val item = items.optJSONObject(j) ?: continue

                            // 获取配置项的value，能解密时使用解密结果
                            var configValue = item.optString("value")
                            // optString gives "" for a missing value; the decrypted text replaces
                            // the raw value only when it is non-blank.
                            if (configValue.isNotBlank()) {
                                val dixiConfigValue = EncryptHelper.decrypt(configValue)
                                if (dixiConfigValue.isNotBlank()) {
                                    configValue = dixiConfigValue
                                }
                            }
                            // Keyed by group, so within a group each item overwrites the one
                            // before and the last item's value is kept.
                            cmsData[configGroup] = configValue
                        }
                    }
                } catch (e: JSONException) {
                    // 捕获JSON解析异常，记录日志但不中断整体解析流程
                    ULog.e("EdgeRemoteRequestManager", "[handle data], parseResponse failed msg: ${e.message}")
                }
            }
            // Saves first, then notifies; e.g. group cms_insight_res becomes key
            // cms_cms_insight_res, which is parsed now and read again by ensureInitialized at the
            // next start.
            for ((configGroup, configValue) in cmsData) {
                val newKey = "cms_${configGroup}"
                PrefsUtil.putStringIn(AppContextHolder.getAppContext(), "86a093d845058d365e8b0417e2d650d4", newKey, configValue)
                EdgeCmsFeatureManager.onConfigUpdate(newKey, configValue)
            }

        } catch (e: Throwable) {
            // 捕获整体解析异常，记录日志
            ULog.e("EdgeRemoteRequestManager", "[handle data], parseResponse failed msg: ${e.message}")
        }
    }
}
