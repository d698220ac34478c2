/*
 * Implements the chat-related JavaScript bridge calls, routing each call by its API name to code
 * that opens a chat window, loads or updates an agent's config and data, reads or writes agent
 * settings, or preloads agent resources. Every call returns an empty string to the bridge, and the
 * real outcome is sent later through the ResultCallback. The agent-config calls resolve a BizId
 * from "biz_id" and "agent_id" and work on the manager that AIChatConfigProvider returns for it.
 * Settings calls pick a storage scope per call: the global settings store or one of three
 * agentData views.
 */
package com.alrivik.chat.jsapi

import app.chat.core.ChatOpenParams
import app.chat.core.DataRequest
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import app.supplier.SettingsStoreManager
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JsSdkManager
import com.alrivik.chat.config.AIChatConfigProvider
import com.alrivik.chat.config.BizId
import com.alrivik.chat.config.ResInfoParser
import com.alrivik.chat.config.ResType
import com.alrivik.chat.config.UpdateRequest
import com.alrivik.chat.parseBizFromUrl
import com.alrivik.chat.web.optStringOrNull
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import message.EventDispatcher
import message.MessageIds
import dispatchers.AppDispatchers

/**
 * Bridge executor that handles every API name in one when-block; names it does not know fall
 * through and get no callback at all.
 */
class JSChatHandler : JsApiExecutor {

    /**
     * Authorisation is delegated to JsSdkManager with the same three arguments.
     */
    override fun checkAuth(apiName: String?, namespace: String?, extra: String?): Boolean {
        return JsSdkManager.getInstance().checkAuth(apiName, namespace, extra);
    }

    /**
     * The synchronous return value is always "", so JavaScript callers have to wait for
     * callback.onResult. Some branches reply inline on the calling thread and others reply later
     * from a coroutine.
     */
    override fun execute(
        apiName: String?,
        params: JSONObject?,
        mode: Int,
        jsCallId: String?,
        callback: ResultCallback?
    ): String {
        when (apiName) {
            "chat.insertChatWindow" -> {
                // optString with a default is only reached when params is non-null. A null params
                // leaves forceInsert, bizType and jsSrc null, so the window opens as aiChat with
                // no source.
                val forceInsert = params?.optString("forceInsert", "0")
                val bizType = params?.optString("biz", "ai_chat")
                val jsSrc = params?.optString("url", "")
                // Only the exact string "1" counts as true; "true" or "yes" do not.
                val shouldForceInsert = "1" == forceInsert
                // Example: {"biz":"ai_camera"} gives BizId.aiCamera, and any other biz value gives
                // aiChat. A non-empty "url" that parseBizFromUrl can resolve then overrides either
                // choice.
                var bizId = if (bizType == "ai_camera") {
                    BizId.aiCamera
                } else {
                    BizId.aiChat
                }
                if (!jsSrc.isNullOrEmpty()) {
                    val newBizId = parseBizFromUrl(jsSrc)
                    if (newBizId != null) {
                        bizId = newBizId
                    }
                }
                // The open request is built from the chosen BizId's keys and carries the page url
                // as its source. BooleanResultResponder wraps the same callback.
                val openParams = ChatOpenParams(
                    bizId.bizKey,
                    bizId.agentKey,
                ).apply {
                    source = jsSrc
                    fromHistory = true
                    listener = BooleanResultResponder(callback)
                }
                // The window is inserted by message dispatch, so this branch does not wait for it
                // to open.
                EventDispatcher.getInstance().sendMessage(MessageIds.INSERT_CHAT_WINDOW, 0, 0, openParams)
                // OK is reported straight after the message is sent, whatever happens to the
                // window afterwards.
                callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            }

            "chat.preloadAgent" -> {
                // 预下载Agent资源
                ThreadManager.post(QueryAgentTask(this, params, callback))
            }

            "chat.getAgentConfig" -> {
                // Work runs on the background dispatcher in a fresh MainScope. Any exception
                // thrown while loading the config is turned into an UNKNOWN_ERROR result carrying
                // the exception's message.
                MainScope().launch(context = AppDispatchers.background) {
                    runCatching {
                        getAgentConfigInner(params, callback)
                    }.onFailure {
                        val result = JSONObject().apply {
                            put("message", it.message)
                        }
                        callback?.onResult(
                            JSApiResult(
                                JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                                result
                            )
                        )
                    }
                }
            }

            "chat.fetchAgentData" -> {
                // When callback is null, fetchAgentDataInner is never called, so no config load is
                // triggered. Exceptions here are not converted into a result.
                MainScope().launch(AppDispatchers.background) {
                    callback?.let {
                        val result = fetchAgentDataInner(params)
                        callback.onResult(result)
                    }
                }
            }

            "chat.getAgentSettings" -> {
                // A missing params object is the only case this branch rejects. A missing biz_id
                // or agent_id reads as "" through optString.
                if (params == null) {
                    callback?.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.INVALID_PARAM,
                            ""
                        )
                    )
                } else {
                    val result = JSONObject()
                    val bizId = params.optString("biz_id")
                    val agentId = params.optString("agent_id")
                    // Scope matching is exact on SettingsScope.type. Example: "user" gives USER,
                    // while "team" or an absent scope gives GLOBAL.
                    val scopeText = params.optString("scope", SettingsScope.GLOBAL.type)
                    val scope = SettingsScope.entries.find {
                        it.type == scopeText
                    } ?: SettingsScope.GLOBAL
                    // Maps each {"key","defaultValue"} entry in "keys". A repeated key keeps the
                    // last default, and entries that are not objects are skipped. An entry without
                    // "key" is still stored under "", so the map is not empty and the full-dump
                    // path below is not taken.
                    val keys = buildMap {
                        params.optJSONArray("keys")?.let { keysJson ->
                            for (index in 0 until keysJson.length()) {
                                val keyItem = keysJson.optJSONObject(index)
                                keyItem?.let {
                                    put(
                                        keyItem.optString("key"),
                                        keyItem.optStringOrNull("defaultValue")
                                    )
                                }
                            }
                        }
                    }
                    // With no keys requested, the whole store for the scope is returned as the
                    // "settings" object.
                    if (keys.isEmpty()) {
                        val store: Map<String, String?> =
                            if (scope == SettingsScope.GLOBAL) {
                                val store =
                                    SettingsStoreManager.instance.getGlobalStore()
                                // Global store values are turned into strings, so numbers and
                                // booleans reach JavaScript as text.
                                store.getAll().mapValues { it.value?.toString() }
                            } else {
                                // Non-global scopes go through the manager for BizId(biz_id,
                                // agent_id). Since optString never yields null here, an absent
                                // biz_id becomes "".
                                val manager = AIChatConfigProvider.getInstance().getManager(
                                    BizId(
                                        bizId!!,
                                        agentId ?: ""
                                    )
                                )
                                // BIZ, USER and AGENT each read a different agentData view. AGENT
                                // uses the "Global" accessors, which are separate from the GLOBAL
                                // settings store.
                                when (scope) {
                                    SettingsScope.BIZ -> {
                                        manager.agentData.getAllStrings()
                                    }

                                    SettingsScope.USER -> {
                                        manager.agentData.getAllUserStrings()
                                    }

                                    else -> {
                                        // SettingsScope.AGENT
                                        manager.agentData.getAllGlobalStrings()
                                    }
                                }
                            }
                        result.put("settings", JSONObject(store))

                        callback?.onResult(
                            JSApiResult(
                                JSApiResult.JsResultStatus.OK,
                                result
                            )
                        )
                        // Early return so the keyed lookup below is skipped; the value is the same
                        // empty string as the normal exit.
                        return ""
                    }
                    val settings = JSONObject()
                    // Blank keys, including the "" produced by an entry without "key", are left
                    // out of the reply. Example: keys [{"key":"a"},{"defaultValue":"x"}] gives
                    // settings {"a":...}.
                    keys.forEach { (key, defaultValue) ->
                        if (key.isNotBlank()) {
                            val value = if (scope == SettingsScope.GLOBAL) {
                                val store =
                                    SettingsStoreManager.instance.getGlobalStore()
                                store.get(key, defaultValue)?.toString()
                            } else {
                                val manager = AIChatConfigProvider.getInstance().getManager(
                                    BizId(bizId!!, agentId ?: "")
                                )
                                when (scope) {
                                    SettingsScope.BIZ -> {
                                        manager.agentData.getString(key, defaultValue)
                                    }

                                    SettingsScope.USER -> {
                                        manager.agentData.getUserString(key, defaultValue)
                                    }

                                    else -> {
                                        // SettingsScope.AGENT
                                        manager.agentData.getGlobalString(key, defaultValue)
                                    }
                                }
                            }
                            // JSONObject.put with a null value removes the key, so a setting that
                            // is missing and has no default does not appear in the reply.
                            settings.put(key, value)
                        }
                    }
                    result.put("settings", settings)
                    callback?.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.OK,
                            result
                        )
                    )
                }

            }

            "chat.updateAgentSettings" -> {
                val result = JSONObject()
                // A settings object is required; if params is null or "settings" is absent or not
                // an object, INVALID_PARAM comes back with msg "settings is null".
                val settings = params?.optJSONObject("settings")
                if (settings == null) {
                    result.put("msg", "settings is null")
                    callback?.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.INVALID_PARAM,
                            result
                        )
                    )
                } else {
                    val bizId = params.optString("biz_id")
                    val agentId = params.optString("agent_id")
                    val scopeText = params.optString("scope", SettingsScope.GLOBAL.type)
                    // Uses the same scope rule as reading: an unknown or absent scope writes to
                    // the GLOBAL store.
                    val scope = SettingsScope.entries.find {
                        it.type == scopeText
                    } ?: SettingsScope.GLOBAL
                    // Each key is written on its own in iteration order, and the manager is looked
                    // up again for each key. OK is sent only after the whole loop finishes, with
                    // an empty result object.
                    settings.keys().forEach {
                        val value = settings.optStringOrNull(it)
                        if (scope == SettingsScope.GLOBAL) {
                            val store = SettingsStoreManager.instance.getGlobalStore()
                            store.put(it, value)
                        } else {
                            val manager = AIChatConfigProvider.getInstance().getManager(
                                BizId(bizId!!, agentId ?: "")
                            )
                            when (scope) {
                                SettingsScope.BIZ -> {
                                    manager.agentData.putString(it, value)
                                }

                                SettingsScope.USER -> {
                                    manager.agentData.putUserString(it, value)
                                }

                                else -> {
                                    // SettingsScope.AGENT
                                    manager.agentData.putGlobalString(it, value)
                                }
                            }
                        }
                    }
                    callback?.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.OK,
                            result
                        )
                    )
                }
            }

            "chat.preloadResources" -> {
                // MainScope runs on the main dispatcher, so this suspend call starts on the main
                // thread. The callback receives whatever JSApiResult preloadResourcesInner builds.
                MainScope().launch {
                    callback?.onResult(preloadResourcesInner(params))
                }
            }

            "chat.updateAgentData" -> {
                // Like preloadResources, this starts on the main dispatcher and passes
                // updateAgentDataInner's result straight to the callback.
                MainScope().launch {
                    callback?.onResult(updateAgentDataInner(params))
                }
            }
        }
        // Shared exit for every branch except the early return in getAgentSettings.
        return ""
    }

    /**
     * Returns true for every API name, so execute is invoked on the main thread. Branches that
     * need background work switch dispatchers themselves.
     */
    override fun shouldInvokeInMainThread(apiName: String?): Boolean {
        return true
    }

    /**
     * Wire values accepted in the "scope" parameter; GLOBAL is also the fallback for anything that
     * does not match.
     */
    private enum class SettingsScope(val type: String) {
        GLOBAL("global"),
        AGENT("agent"),
        USER("user"),
        BIZ("biz"),
    }

    /**
     * Loads config through the agent's manager and packs it into the reply. When user_data is "1",
     * it also includes the user-scope strings serialised as one JSON string.
     */
    private suspend fun fetchAgentDataInner(params: JSONObject?): JSApiResult {
        val bizId = params?.optString("biz_id")
        val agentId = params?.optString("agent_id")
        // Flag defaults: check_remote is on unless given as something other than "1", while
        // force_remote and user_data are off unless "1". If params is null, all three comparisons
        // are false.
        val checkRemote = params?.optString("check_remote", "1") == "1"
        val forceRemote = params?.optString("force_remote", "0") == "1"
        val returnUserConfig = params?.optString("user_data", "0") == "1"
        val tag = params?.optString("tag", "js")
        val dataRequest = DataRequest(
            checkRemote, forceRemote, tag
        )
        // An empty biz_id is rejected before any config is loaded, with an empty result object.
        if (bizId.isNullOrEmpty()) {
            val result = JSONObject()
            return JSApiResult(
                JSApiResult.JsResultStatus.INVALID_PARAM,
                result
            )
        }
        val bizAgentId = BizId(bizId, agentId ?: "")
        val chatConfigManager =
            AIChatConfigProvider.getInstance().getManager(bizAgentId)
        val configResult = chatConfigManager.loadConfig(dataRequest)
        val config = configResult.config
        val result = JSONObject()
        // User data is sent as a string, not a nested object, under "user_data_string".
        if (returnUserConfig) {
            val userConfig = JSONObject()
            chatConfigManager.agentData.getAllUserStrings().forEach { (key, value) ->
                userConfig.put(key, value)
            }
            val userConfigString = userConfig.toString()
            result.put("user_data_string", userConfigString)
        }
        // The call status is OK even when no config is found. "0" or "-1" in "result" signals
        // whether the config has non-empty JSON text.
        result.put(
            "result",
            if (!config?.getJsonText().isNullOrEmpty()) "0" else "-1"
        )
        // The same configFrom type is written under both "biz_data_from" and "config_from".
        result.put("biz_data_from", configResult.configFrom.type)
        result.put("biz_data_string", config?.getState()?.text)
        result.put("agent_config_string", config?.getJsonText())
        result.put("config_from", configResult.configFrom.type)
        return JSApiResult(JSApiResult.JsResultStatus.OK, result)
    }

    /**
     * Forwards agent config, biz data and user data strings to the manager's update. Fields absent
     * from params are passed on through optStringOrNull.
     */
    private suspend fun updateAgentDataInner(params: JSONObject?): JSApiResult {
        val bizId = params?.optString("biz_id")
        val agentId = params?.optString("agent_id")
        // The "force" parameter, "1" meaning true, becomes the first UpdateRequest argument, held
        // in the local named userData.
        val userData = params?.optString("force", "0") == "1"
        val result = JSONObject()
        if (bizId.isNullOrEmpty()) {
            return JSApiResult(
                JSApiResult.JsResultStatus.INVALID_PARAM,
                result
            )
        }
        // params is non-null past the biz_id check, because a null params would have left bizId
        // null.
        val agentConfig = params.optStringOrNull("agent_config")
        val agentData = params.optStringOrNull("biz_data")
        val userConfig = params.optStringOrNull("user_data")
        val bizAgentId = BizId(bizId, agentId ?: "")
        val updateRequest = UpdateRequest(
            userData,
            agentConfig,
            agentData,
            userConfig
        )
        val chatConfigManager =
            AIChatConfigProvider.getInstance().getManager(bizAgentId)
        val updateResult = chatConfigManager.update(updateRequest)
        // A null update result counts as failure: "-1", with a null message that JSONObject.put
        // leaves out.
        result.put("result", if (updateResult?.success != true) "-1" else "0")
        result.put("message", updateResult?.message)
        return JSApiResult(JSApiResult.JsResultStatus.OK, result)
    }

    /**
     * Asks the agent's manager to download the listed resources and reports how many succeeded.
     */
    private suspend fun preloadResourcesInner(params: JSONObject?): JSApiResult {
        val bizId = params?.optString("biz_id")
        val agentId = params?.optString("agent_id")
        val result = JSONObject()
        if (bizId.isNullOrEmpty()) {
            result.put("message", "invalid agent $bizId:$agentId")
            return JSApiResult(
                JSApiResult.JsResultStatus.INVALID_PARAM,
                result
            )
        }
        val bizAgentId = BizId(bizId, agentId ?: "")
        // Each "uri" is parsed as ResType.IMAGE for this agent. Entries that are not objects, or
        // for which parseResInfo returns null, are dropped without affecting the others.
        val resourceList = buildList {
            params?.optJSONArray("resources")?.let { resourceArray ->
                for (i in 0 until resourceArray.length()) {
                    val resJSON = resourceArray.optJSONObject(i)
                    resJSON?.let {
                        ResInfoParser.parseResInfo(
                            bizAgentId,
                            resJSON.optString("uri"),
                            ResType.IMAGE
                        )?.let {
                            add(it)
                        }
                    }
                }
            }
        }
        // If nothing usable remains, for example an absent "resources" array, the call returns
        // INVALID_PARAM without calling the manager.
        if (resourceList.isEmpty()) {
            result.put("message", "invalid resources")
            return JSApiResult(
                JSApiResult.JsResultStatus.INVALID_PARAM,
                result
            )
        }
        val chatConfigManager =
            AIChatConfigProvider.getInstance().getManager(bizAgentId)
        val downloadResult = chatConfigManager.preloadResources(
            resourceList,
        )
        // Example: if 3 resources were requested and 2 downloaded, success_count is 2 and
        // total_count is 3, while "result" follows downloadResult.success.
        result.put("result", if (downloadResult.success) "0" else "-1")
        result.put("success_count", downloadResult.successCount)
        result.put("total_count", downloadResult.totalCount)
        return JSApiResult(JSApiResult.JsResultStatus.OK, result)
    }

    /**
     * Same config load as fetchAgentDataInner, but it replies through the callback itself and has
     * no "result" or user-data fields. Exceptions propagate to the runCatching in execute.
     */
    private suspend fun getAgentConfigInner(
        params: JSONObject?,
        callback: ResultCallback?
    ) {
        val bizId = params?.optString("biz_id")
        val agentId = params?.optString("agent_id")
        val checkRemote = params?.optString("check_remote", "1") == "1"
        val forceRemote = params?.optString("force_remote", "0") == "1"
        val tag = params?.optString("tag", "js")
        // An empty or missing biz_id sends INVALID_PARAM with an empty object, and no manager is
        // created.
        if (bizId.isNullOrEmpty()) {
            val result = JSONObject()
            callback?.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.INVALID_PARAM,
                    result
                )
            )
        } else {
            // 定义一个 AI 智能体
            val bizAgentId = BizId(bizId, agentId ?: "")
            val chatConfigManager =
                AIChatConfigProvider.getInstance().getManager(bizAgentId)
            val dataRequest = DataRequest(
                checkRemote, forceRemote, tag
            )
            // loadConfig is suspending; check_remote and force_remote are passed through
            // DataRequest to decide whether the remote config is consulted.
            val result = chatConfigManager.loadConfig(dataRequest)
            val config = result.config
            val output = JSONObject()
            val agentConfigString = config?.getJsonText()
            output.put("biz_data_from", result.configFrom.type)
            output.put("biz_data_string", config?.getState()?.text)
            output.put("agent_config_string", agentConfigString)
            output.put("config_from", result.configFrom.type)
            callback?.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK,
                    output
                )
            )
        }

    }

}
