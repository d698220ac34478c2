/*
 * Sends AI Studio activity events to the JS side, one method per event type: comment success,
 * creation result and publish success. Each method builds a JSON payload with an event name, the
 * template id and, when one can be found, an actInfo array, then hands it to postMessage.
 * postMessage wraps the payload under "data" and dispatches it on the main dispatcher. The
 * actInfos and actCodes maps, keyed by template id, supply fallback activity info when the caller
 * has none.
 */
package com.talvovex.home

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateActInfo
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.uc.base.jssdk.JsSdkManager
import app.config2.ServiceLazyHolder
import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer as listSerializer
import org.json.JSONArray
import org.json.JSONObject

/**
 * 向 JS 侧派发 AI Studio 活动事件（评论成功、创作结果、发布成功）。
 *
 * actInfo 优先取模板自带 / 已缓存的活动信息，没有时按 templateId 从 actCodes 补一条。
 */
object ASActEventHelper {
    /** This object, as callers name it. */
    @JvmField
    val instance: ASActEventHelper = this


    /**
     * Per-template activity lists, read only by dispatchCreateResult; no method in this object
     * writes to it.
     */
    val actInfos = mutableMapOf<String, List<ASHomeIdeaTemplateActInfo>>()
    /**
     * Per-template activity codes used as a single-entry fallback when no activity list is
     * available.
     */
    val actCodes = mutableMapOf<String, String?>()

    /** 统一发消息 */
    private fun postMessage(data: JSONObject) {
        // Every event reaches JS as {"data": payload}, so all three methods share this envelope.
        val message = JSONObject().apply { put("data", data) }
        CoroutineScope(Dispatchers.Main).launch {
            JsSdkManager.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", message)
        }
    }

    // ---------- ① 评论成功 ----------
    fun dispatchCommentSuccess(data: ASHomeIdeaTemplateData?) {
        val templateId = data?.id
        // The template's own non-empty list wins; otherwise, for example, templateId "t1" with
        // actCodes["t1"] = "c9" yields one entry with actCode "c9", and a missing or empty code
        // yields an empty list.
        val actInfo = data?.actInfo?.takeIf { it.isNotEmpty() } ?: mutableListOf<ASHomeIdeaTemplateActInfo>().apply {
            val code = templateId?.let { actCodes[it] }
            if (!code.isNullOrEmpty()) add(ASHomeIdeaTemplateActInfo().apply { actCode = code })
        }
        // A null or empty id stops here, so the fallback list built above is discarded and nothing
        // is posted.
        if (templateId.isNullOrEmpty()) return
        CoroutineScope(AppDispatchers.Main).launch {
            try {
                val json = JSONObject().apply {
                    put("event", "QK_AI_STUDIO_COMMENT_SUCCESS")
                    put("templateId", templateId)
                    // The list is encoded to a JSON string and parsed back so that actInfo is
                    // nested as an array rather than a string.
                    if (actInfo.isNotEmpty()) put("actInfo", JSONArray(ServiceLazyHolder.secondaryStore.encodeToString(listSerializer(ASHomeIdeaTemplateActInfo.serializer()), actInfo)))
                }
                postMessage(json)
            } catch (e: Exception) {
            }
        }
    }

    // ---------- ② 创作结果 ----------
    fun dispatchCreateResult(success: Boolean, spaceItem: SpaceItem?) {
        val templateId = spaceItem?.content?.extra?.params?.templateId
        if (templateId.isNullOrEmpty()) return
        val tid = templateId
        // This lookup uses the cached actInfos map instead of data carried by the item, then falls
        // back to actCodes.
        val actInfo = actInfos[tid]?.takeIf { it.isNotEmpty() } ?: mutableListOf<ASHomeIdeaTemplateActInfo>().apply {
            val code = actCodes[tid]
            if (!code.isNullOrEmpty()) add(ASHomeIdeaTemplateActInfo().apply { actCode = code })
        }
        CoroutineScope(AppDispatchers.Main).launch {
            try {
                val json = JSONObject().apply {
                    put("event", "QK_AI_STUDIO_CREATE_RESULT")
                    put("templateId", tid)
                    if (actInfo.isNotEmpty()) put("actInfo", JSONArray(ServiceLazyHolder.secondaryStore.encodeToString(listSerializer(ASHomeIdeaTemplateActInfo.serializer()), actInfo)))
                    put("success", success)
                    // The whole item goes along as a nested object; any exception while encoding
                    // or parsing drops the event silently.
                    put("spaceItem", JSONObject(ServiceLazyHolder.secondaryStore.encodeToString(SpaceItem.serializer(), spaceItem)))
                }
                postMessage(json)
            } catch (e: Exception) {
            }
        }
    }

    // ---------- ③ 发布成功 ----------
    fun dispatchPublishSuccess(templateId: String?, actCode: String?) {
        CoroutineScope(AppDispatchers.Main).launch {
            try {
                val json = JSONObject().apply {
                    put("event", "QK_AI_STUDIO_PUBLISH_SUCCESS")
                    // With org.json, putting a null value removes the key, so a null templateId
                    // leaves it out of the payload.
                    put("templateId", templateId)
                    if (!actCode.isNullOrEmpty()) {
                        // Here actInfo comes only from the given code, without consulting actInfos
                        // or actCodes.
                        put("actInfo", JSONArray().apply { put(JSONObject().put("actCode", actCode)) })
                    }
                }
                postMessage(json)
            } catch (e: Exception) {
            }
        }
    }
}
