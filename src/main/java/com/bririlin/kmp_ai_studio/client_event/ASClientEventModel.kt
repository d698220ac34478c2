/*
 * Builds user-behaviour log entries from template data and posts them in a batch to an event
 * endpoint. The host and path depend on the environment and the scene. createActionLog turns one
 * template item into a map. The single-item, list and click senders collect these maps and pass
 * them to the list-based sendActionLog. That method wraps them under "logs", resolves the host and
 * path, and calls requestAsyncJson, which signs the URL and posts the body. sceneType and
 * hardcodeEnv are shared mutable fields read on every send, so set them before sending; a change
 * affects all later sends.
 */
package com.bririlin.kmp_ai_studio.client_event

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.utils.UrlUtils
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData

/**
 * AI Studio 端事件上报模型
 *
 */
object ASClientEventModel {

    // AI Studio 应用的业务标识
    private const val APP = "YOUR_APP_ID"
    private const val BIZ = "YOUR_BIZ_ID"
    private const val SALT = ""
    private const val SALT_TEST = ""

    // 上报地址测试环境
    private const val AS_HOST_PRE = ""
    private const val AS_HOST_TEST = "http://staging-events.example"
    // 上报地址测试环境（推荐流）
    private const val AS_HOST_RECOMMEND_TEST = "https://staging-feed-events.example"

    // 上报地址线上环境
    private const val AS_HOST = "https://events.example"
    // 上报地址线上环境（推荐流）
    private const val AS_HOST_RECOMMEND = "https://feed-events.example"

    private const val PATH_CLIENT_EVENT = "/api/client_event"
    private const val PATH_RECOMMEND_CLIENT_EVENT = "/api/v1/common/client_event"

    // 默认连接超时时间：15s
    private const val CONNECTION_TIMEOUT = 15 * 1000

    // 默认读取超时时间：25s
    private const val READ_TIMEOUT = 25 * 1000


    // AI Studio 端场景
    var sceneType: AIStudioSceneType ?= null

    /**
     * 外部强制指定环境
     * 设置为 null，则使用云控值
     */
    private var hardcodeEnv: String ?= null

    /**
     * Passing null or an empty string makes getEnv fall back to the CMS config value.
     */
    fun setHardcodeEnv(env: String?) {
        hardcodeEnv = env
    }


    /**
     * A non-empty forced value always wins over the config key. Only "1" selects test hosts; any
     * other value, including the default, selects online hosts taken from config.
     */
    private fun getEnv(): String {
        return if (!hardcodeEnv.isNullOrEmpty()) {
            hardcodeEnv ?: ""
        } else {
            CMSService.getParamConfig("cms_as_client_event_env", "").toString()
        }
    }

    private fun getHost(): String {
        // 上报域名
        var defaultHost = if (getEnv() == "1") {
            AS_HOST_TEST // 测试域名
        } else {
            CMSService.getParamConfig("cms_as_client_event_host", AS_HOST).toString() // 线上域名
        }

        // Only RECOMMEND_FLOW replaces the base host, with the recommend host for the same
        // environment. Immersive, other and null scenes keep the base host.
        when (sceneType) {
            AIStudioSceneType.RECOMMEND_FLOW -> {
                defaultHost = if (getEnv() == "1") {
                    AS_HOST_RECOMMEND_TEST
                } else {
                    CMSService.getParamConfig("cms_as_recommond_client_event_host", AS_HOST_RECOMMEND).toString()
                }
            }

            AIStudioSceneType.IMMERSIVE_FLOW -> {

            }

            else -> {

            }
        }
        return defaultHost ?: ""
    }


    /**
     * Must match getHost: RECOMMEND_FLOW pairs the recommend host with the v1 common path, and
     * every other scene, including null, uses PATH_CLIENT_EVENT.
     */
    private fun getPath(): String {
        return when (sceneType) {
            AIStudioSceneType.IMMERSIVE_FLOW -> PATH_CLIENT_EVENT
            AIStudioSceneType.RECOMMEND_FLOW -> PATH_RECOMMEND_CLIENT_EVENT
            else -> PATH_CLIENT_EVENT
        }
    }

    private fun getSalt(): String {
        return if (getEnv() == "1") {
            SALT // 测试密钥
        } else {
            SALT_TEST // 线上密钥
        }
    }


    private fun requestAsyncJson(
        host: String,
        path: String,
        body: Map<String, Any?> = mutableMapOf(),
        callBack: RequestCallBack<String>
    ) {
        // The header map is sent empty.
        val header = hashMapOf<String, String?>()

        // The millisecond timestamp is cut to whole seconds, e.g. 1,700,000,123 ms gives
        // 1,700,000. The same second value goes into both the token and the query, so they match
        // within one request.
        val second = AppInfo.getAppTimeStamp() / 1000
        val token = AppInfo.encodeUrlParam("$BIZ$second${getSalt()}")

        var url = host + path
        val urlUtils = UrlUtils
        url = urlUtils.appendQueryParam(url, "app", APP)
        url = urlUtils.appendQueryParam(url, "", BIZ)
        url = urlUtils.appendQueryParam(url, "", second.toString())
        url = urlUtils.appendQueryParam(url, "token", token)

        // AppInfo.expand runs last, after all query parameters are appended.
        url = AppInfo.expand(url)


        DefaultHttpClient.postWithCallback(
            url = url,
            params = body,
            headers = header,
            connectTimeout = CONNECTION_TIMEOUT,
            readTimeout = READ_TIMEOUT,
            callback = object : HttpCallback2 {
                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    // The library's error message is dropped, so callers see only the code.
                    callBack.onFailure(errorCode, "")
                }

                override fun onResponse(response: HttpResponse) {
                    val jsonData = response.jsonData
                    // A 200 reply with an empty or null body still counts as failure, reported
                    // with code 200.
                    if (response.httpCode == 200 && !jsonData.isNullOrEmpty()) {
                        callBack.onSuccess(jsonData)
                    } else {
                        callBack.onFailure(response.httpCode, "")
                    }
                }
            }
        )

    }


    /**
     * 构造一条用户行为日志
     *
     * @param source 日志来源
     * @param scene  日志场景
     * @param action 行为类型
     * @param interactType 互动行为
     * @param data 沉浸流模版数据
     */
    fun createActionLog(
        source: String?,
        scene: String?,
        action: String,
        interactType: String ?= null,
        data: ASHomeIdeaTemplateData?
    ): MutableMap<String, Any?>? {
        // 必传参数校验
        if (data?.iflowItemId.isNullOrEmpty() || data?.recoid.isNullOrEmpty()) {
            // When data is null, data?.iflowItemId is null too, so this guard also rejects null
            // data. Every returned map therefore carries a non-empty item_id and recoid.
            return null
        }

        val DEFAULT_STRING = "" // 默认值
        // The "auto" value of 0 here is the default, which sendClickLog may overwrite.
        val log = mutableMapOf<String, Any?>(
            "" to action,
            "" to AppInfo.getAppTimeStamp(),
            "source" to (source ?: DEFAULT_STRING),
            "scene" to (scene ?: DEFAULT_STRING),
            "" to "{}",
            "auto" to 0
        )

        // data is non-null past the guard, so this block always runs. Missing optional numbers
        // default to 0 and strings to DEFAULT_STRING.
        data?.let {
            log["item_id"] = it.iflowItemId ?: DEFAULT_STRING // (必传)
            log["item_type"] = it.iflowItemType ?: 0
            log["recoid"] = it.recoid ?: DEFAULT_STRING // (必传)
            log[""] = it.channelId ?: 0
            log["session_id"] = it.sessionId ?: DEFAULT_STRING
            log["tracePkg"] = it.tracePkg ?: DEFAULT_STRING

            // tab_id is left out entirely, not defaulted, when tabId is null.
            it.tabId?.let { tabId ->
                log["tab_id"] = tabId.toLong()
            }
        }

        // content must be a MutableMap, because sendClickLog casts it and adds is_true_time.
        // interact_type is added only when non-empty.
        val content = mutableMapOf<String, Any>()
        if (!interactType.isNullOrEmpty()) {
            content["interact_type"] = interactType
        }
        log["content"] = content

        return log
    }

    /**
     * 发送行为日志
     * @param source 日志来源
     * @param scene 日志场景
     * @param action 日志行为类型
     * @param interactType 互动类型 （可选）
     * @param data 沉浸流模版数据
     * @param callBack 日志上报结果回调
     *
     */
    fun sendActionLog(
        source: String ?= null,
        scene: String ?= null,
        action: String,
        interactType: String ?= null,
        data: ASHomeIdeaTemplateData?= null,
        callBack: ASClientEventCallback<ASClientEventResponse> ?= null
    ) {
        // If createActionLog rejects the data, the list stays empty, and the list overload still
        // calls back with failure -1.
        val logs = mutableListOf<Map<String, Any?>>()
        val log = createActionLog(source, scene, action, interactType, data)
        log?.let {
            logs.add(it)
        }

        sendActionLog(logs, callBack)
    }



    /**
     * 曝光日志
     * @param source 日志来源
     * @param scene 日志场景
     * @param data 沉浸流模版数据
     * @param callBack 日志上报结果回调
     */
    fun sendShowLog (
        source: String ?= null,
        scene: String ?= null,
        data: ASHomeIdeaTemplateData?= null,
        callBack: ASClientEventCallback<ASClientEventResponse> ?= null
    ) {
        // Invalid data ends the same way as in sendActionLog: an empty list and a -1 failure
        // callback.
        val logs = mutableListOf<Map<String, Any?>>()

        val action = "20" // 20表示曝光

        val log = createActionLog(source, scene, action, null, data)
        log?.let {
            logs.add(it)
        }



        // 发送行为日志
        sendActionLog(logs, callBack)

    }


    /**
     * 发送行为日志
     * @param source 日志来源
     * @param scene 日志场景
     * @param dataList 沉浸流数据列表
     * @param callBack 日志上报结果回调
     *
     */
    fun sendShowLog (
        source: String ?= null,
        scene: String ?= null,
        dataList: List<ASHomeIdeaTemplateData> ?= null,
        callBack: ASClientEventCallback<ASClientEventResponse> ?= null,
    ) {
        val logs = mutableListOf<Map<String, Any?>>()

        val action = "20" // 20表示曝光

        // Items failing the required-field check are skipped silently; of three items with one
        // missing recoid, two logs are sent. The empty-list error comes only when every item fails
        // or the list is null or empty.
        dataList?.forEach { data-> createActionLog(source, scene, action, null, data)?.let {
            logs.add(it)
        } }

        sendActionLog(logs, callBack)
    }


    /**
     * 点击行为日志
     * @param source 日志来源
     * @param scene 日志场景
     * @param duration 观看时长
     * @param callBack 日志上报结果回调
     *
     */
    fun sendClickLog (
        source: String ?= null,
        scene: String ?= null,
        data: ASHomeIdeaTemplateData?= null,
        duration: Long ?= 0,
        auto: Int ?= 0,
        callBack: ASClientEventCallback<ASClientEventResponse> ?= null
    ) {
        val logs = mutableListOf<Map<String, Any?>>()
        val action = "1" // 1表示点击
        val log = createActionLog(source, scene, action, null, data)
        log?.let {
            // These values overwrite what createActionLog set; auto replaces its default 0 and may
            // be null.
            it["duration"] = duration
            it["auto"] = auto // 是否自动点击
            (it["content"] as MutableMap<String, Any?>)["is_true_time"] =  if (duration != null && duration > 0) "1" else "0" // 是否真实观看时长 (0:否 1:是)
            logs.add(it)
        }
        sendActionLog(logs, callBack)
    }



    /**
     * 日志上报接口
     * @param logs 日志列表
     * @param callBack 上报回调
     *
     */
    fun sendActionLog (logs: List<Map<String, Any?>>?, callBack: ASClientEventCallback<ASClientEventResponse> ?= null) {

        // This failure is reported synchronously, before any request is made.
        if (logs.isNullOrEmpty()) {
            // 参数异常
            callBack?.onCallback( false, null, -1, "logs is empty.")
            return
        }

        // 参数
        var params = mutableMapOf<String, Any>()

        // The request body has the shape {"logs": [entry, ...]}.
        params["logs"] = logs

        // 请求接口
        val host = getHost()
        val path = getPath()

        requestAsyncJson(host, path, params, object : RequestCallBack<String> {
            override fun onFailure(errorCode: Int, errorMessage: String?) {
                // On network or HTTP failures, errorCode is passed on, but the message is always
                // empty, as set in requestAsyncJson.
                callBack?.onCallback(false, null, errorCode, errorMessage)
            }

            override fun onSuccess(data: String) {
                try {
                    val response = ServiceLazyHolder.secondaryStore.decodeFromString<ASClientEventResponse>(data)
                    // Success means statusCode is 0. Because a missing status reads as 0, a reply
                    // with no status counts as success.
                    callBack?.onCallback(response.statusCode == 0, response, response.statusCode, response.message)
                } catch (e: Exception) {
                    // A body that cannot be decoded is reported as -1 with the exception message.
                    callBack?.onCallback(false, null, -1, e.message)
                }
            }

        })


    }



}
