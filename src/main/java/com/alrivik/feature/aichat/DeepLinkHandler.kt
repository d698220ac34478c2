/*
 * Resolves an ad deep link into chat-open parameters. bizId is set in rising priority: from
 * placementId, then from the biz parsed out of the url argument, then from a non-blank biz_id
 * extra. Arguments come from the URL-decoded extraJson object, and inputs that are missing or fail
 * to parse are skipped rather than rejected. matches returns true in every case, so every link
 * passed to it is treated as handled.
 */
package com.alrivik.feature.aichat

import app.chat.core.ChatOpenParams
import app.chat.core.FileData2
import app.chat.core.InputQuery
import app.chat.core.Launch
import app.chat.core.LocalFile
import com.uc.util.base.assistant.ExceptionReporter
import com.alrivik.chat.config.BizId
import com.alrivik.chat.parseBizFromUrl
import com.alrivik.chat.qk_export.LaunchMode
import com.alrivik.chat.qk_export.MoreInputType
import app.adrequest.AdRequestParams
import app.adrequest.CachedAdMatcher
import message.EventDispatcher
import message.MessageIds
import app.host.HostLocator
import java.net.URLDecoder
import java.util.UUID
import org.json.JSONObject
import app.camera2.WebCacheLoader

/**
 * deep link 处理器。
 * 解析参数后封装为 ChatOpenParams 并通过 MessageIds.MSG_OPEN_CHAT 发出。
 */
class DeepLinkHandler : CachedAdMatcher {
    override fun matches(deepLink: AdRequestParams): Boolean {
        var bizId = when (deepLink.placementId) {
            "ai_camera" -> BizId.aiCamera
            else -> BizId.aiChat
        }
        val args = mutableMapOf<String, String>()
        // Bad encoding or bad JSON is swallowed, and args keeps only what was copied before the
        // failure.
        try {
            // 1. 解析 deep link 的 extraJson 字段
            deepLink.extraJson
                ?.let { URLDecoder.decode(it, "UTF-8") }
                ?.takeIf { it.isNotEmpty() }?.let { content ->
                    JSONObject(content).let { json ->
                        json.names()?.let { names ->
                            for (i in 0 until names.length()) {
                                // optString turns non-string values into text, so a nested object
                                // such as input_data arrives as JSON text for parsing below.
                                names.getString(i)?.let { key -> args[key] = json.optString(key) }
                            }
                        }
                    }
                }
        } catch (_: Exception) {}

        // If parseBizFromUrl yields null, the placement-based bizId stays.
        args["url"]?.takeIf { it.isNotEmpty() }?.let { url ->
            parseBizFromUrl(url)
        }?.let {
            bizId = it
        }

        // 如果有 biz_id，优先
        deepLink.getExtra("biz_id")?.takeIf { it.isNotBlank() }
            ?.let {
                // A missing agent_id becomes an empty agent key.
                bizId = BizId(it, deepLink.getExtra("agent_id") ?: "")
            }

        val launchMode = deepLink.getExtra("launch_mode")
            ?.takeIf { it.isNotBlank() }
            ?.let { type -> LaunchMode.entries.find { it.typeString == type } }

        val chatParams = ChatOpenParams(bizId.bizKey, bizId.agentKey).apply {
            source = args["url"]
            if (launchMode != null) {
                launch = Launch(mode = launchMode)
            }
            args["query"]?.takeIf { it.isNotEmpty() }?.let { query ->
                inputQuery = InputQuery(query = query)
            }
            deepLink.getExtra("vqa_entry")?.takeIf { it.isNotBlank() }?.let { extra = it }
            args["input_data"]?.takeIf { it.isNotEmpty() }?.let { inputDataStr ->
                try {
                    val inputData = JSONObject(inputDataStr)
                    // A missing upload_direct counts as "1", so true; any other value gives false.
                    val uploadDirect = "1" == inputData.optString("upload_direct", "1")
                    val dataArray = inputData.optJSONArray("data")
                    // Each data item becomes one LocalFile, so two items give two files; with no
                    // data array, fileData is set to null.
                    val files = if (dataArray != null) (0 until dataArray.length()).map { i ->
                        val item = dataArray.getJSONObject(i)
                        val cacheId = item.optString("cache_id")
                        val path =
                            (HostLocator.getInstance().webCache as WebCacheLoader).getCacheFilePath(cacheId)
                        LocalFile(
                            filePath = path,
                            cacheId = cacheId,
                            resKey = item.optString("material_id")
                        )
                    } else null
                    fileData = if (files != null) FileData2(
                        UUID.randomUUID().toString(),
                        MoreInputType.ALBUM, files, uploadDirect
                    ) else null

                } catch (e: Exception) {
                    ExceptionReporter.report(e)
                }
            }
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CHAT, 0, 0, chatParams)
        return true
    }
}
