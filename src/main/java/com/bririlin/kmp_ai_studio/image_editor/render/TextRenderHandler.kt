/*
 * Keeps an ordered list of text layers, each a generated key paired with a TextRenderDataWrapper,
 * and pushes the whole list to the renderer after a change. Most mutators run inside runApply,
 * which needs the RenderConfig set by initConfig; after the block succeeds, it rebuilds every
 * layer into a TextNode and hands them to TextNode.applyText with impl. The list is held by a
 * threadSafe delegate over the supplied lock and is always replaced by a newly built list rather
 * than edited in place. generateNewText adds a layer without rendering, and buildChange exports
 * the current layers for history.
 */
package com.bririlin.kmp_ai_studio.image_editor.render

import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.bririlin.kmp_ai_studio.http.data.NodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.history.v3.Change
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import network.RequestIdGenerator
import app.logging2.AppLogger
import image.result.AsResult
import app.threadsafe.threadSafe
import java.util.concurrent.locks.ReentrantLock

@Deprecated("请使用 Draft")
class TextRenderHandler(lock: ReentrantLock, val impl: RenderDelegate?) {

    /**
     * Null until initConfig runs; while null, every runApply-based method returns null without
     * running its block or touching the list.
     */
    private var config: RenderConfig? = null
    /**
     * Passed to buildTextNode for every layer on each apply; it stays true until initConfig reads
     * the CMS parameter.
     */
    private var enableDefValue = true
    /**
     * Order matters: it is the order of nodes given to applyText, and each update moves the edited
     * pair to the end.
     */
    private var textDataList: List<Pair<String, TextRenderDataWrapper>> by threadSafe(lock, emptyList())

    // Runs the block with the current config and, if it succeeds, re-applies every text node; null without a config
    private suspend inline fun runApply(
        block: suspend (RenderConfig) -> AsResult<String>,
    ): AsResult<String>? {
        val config = this.config ?: return null
        return runCatching {
            val result = block(config)
            if (result.isSuccess) {
                AppLogger.i("RenderHandler", "applyText Bef: $textDataList")
                // All layers are rebuilt, not only the edited one, and the pair's key is passed as
                // the first argument of copy on each built node.
                val nodes = textDataList.map { it.second.buildTextNode(enableDefValue).copy(it.first) }
                AppLogger.i("RenderHandler", "applyText Bef Node: $nodes")
                val applied = TextNode.applyText(nodes, impl)
                // A rendering failure is returned as is, so the caller sees applyText's own error
                // rather than the success result.
                if (!applied.isSuccess) return@runCatching applied
                AppLogger.i("RenderHandler", "applyText success")
                AsResult<String>("success")
            } else {
                AppLogger.i("RenderHandler", "applyText fail ${result.getFailure()?.message ?: "unknown"} ")
                // The block's own failure message is only logged; the caller gets the generic
                // "error" result.
                AsResult.error<String>("error")
            }
        }.getOrElse { AsResult.error(it.message ?: "unknown_error") }
    }

    /**
     * Removes every pair with this key and re-renders the rest; an unknown key leaves the list
     * unchanged, but the block still returns the same "success" result.
     */
    suspend fun delText(key: String) = runApply {
        AppLogger.i("RenderHandler", "delText key [ $key ]")
        textDataList = buildList {
            addAll(textDataList.filter { it.first != key })
        }
        AsResult("success")
    }

    /**
     * Bypasses runApply, so it works before initConfig, never returns null, and renders an empty
     * node list directly.
     */
    suspend fun delText(): AsResult<String> {
        AppLogger.i("RenderHandler", "delAllText")
        textDataList = emptyList()
        return TextNode.applyText(emptyList(), impl)
    }

    fun generateNewText(): String {
        val currentTimeMillis = System.currentTimeMillis()
        // The key is the generated id, an underscore and the current epoch millis; for example, id
        // X at 1234 ms gives X_1234.
        val uniqueKey = RequestIdGenerator.generateId() + "_" + currentTimeMillis
        // Only records a default wrapper; nothing is rendered until a later runApply-based call.
        textDataList = buildList {
            addAll(textDataList)
            add(uniqueKey to TextRenderDataWrapper())
        }
        AppLogger.i("RenderHandler", "generate key [ $uniqueKey ]")
        return uniqueKey
    }

    suspend fun clearTextResource(key: String, tabId: NodeType?) = runApply {
        AppLogger.i("RenderHandler", "clearTextResource key [ $key ] tabId：[ $tabId ]")
        // The key must already exist; tabId picks the single resource to drop, and any other
        // tabId, including null, leaves the entry untouched.
        textDataList.firstOrNull { it.first == key }?.let {
            (when (tabId) {
                NodeType.TEXT_EFFECT -> it.second.copy(effect = null)
                NodeType.TEXT_SHAPE -> it.second.copy(shape = null)
                NodeType.TEXT_FONT -> it.second.copy(font = null)
                else -> null
            })?.let { value ->
                textDataList = buildList {
                    addAll(textDataList.filter { it.first != key })
                    add(key to value)
                }
                AsResult("success")
            } ?: AsResult("please check your tabId is valid")
        } ?: AsResult("please check your uniqueKey is valid")
    }

    suspend fun clearAllTextResource(key: String) = runApply {
        textDataList.firstOrNull { it.first == key }?.let {
            // All three resources are dropped, while the text data and the other wrapper fields
            // are kept.
            val value = it.second.copy(effect = null, shape = null, font = null)
            textDataList = buildList {
                addAll(textDataList.filter { it.first != key })
                add(key to value)
            }
            AsResult("success")
        } ?: AsResult("please check your uniqueKey is valid")
    }

    suspend fun updateTextSource(key: String, source: NodeWrapper) = runApply {
        AppLogger.i("RenderHandler", "updateSource key [ $key ] resource:[ $source ]")
        textDataList.firstOrNull { it.first == key }?.let {
            // A failed conversion yields an error result carrying the failure message, so it
            // fails the isSuccess check in runApply.
            val node = RenderConverter.buildTextRenderNode(source)
            if (node.isFailure) {
                AsResult.error<String>(node.getFailure()?.message ?: "unknown_error")
            } else {
                // Only the resource matching the converted node type is replaced, through
                // checkDef, and the other two are kept. The second and third arguments take tabId
                // and key from source. The stored text data is reused with typeSettingKind 0 when
                // source.textInfo is valid, and 1 otherwise, including when textInfo is null. Any
                // other node type returns the nodeWrapper message straight from the block and
                // leaves the list unchanged.
                val value = when (val s = node.value) {
                    is RenderData.RenderTextData.TextNodeEffectData -> it.second.copy(
                        it.second.textData.copy(typeSettingKind = if (source.textInfo?.isValid() == true) 0 else 1),
                        source.tabId, source.key, effect = s.checkDef()
                    )
                    is RenderData.RenderTextData.TextNodeShapeData -> it.second.copy(
                        it.second.textData.copy(typeSettingKind = if (source.textInfo?.isValid() == true) 0 else 1),
                        source.tabId, source.key, shape = s.checkDef()
                    )
                    is RenderData.RenderTextData.TextNodeFontData -> it.second.copy(
                        it.second.textData.copy(typeSettingKind = if (source.textInfo?.isValid() == true) 0 else 1),
                        source.tabId, source.key, font = s.checkDef()
                    )

                    else -> return@runApply AsResult("please check your nodeWrapper is valid")
                }
                // Filtering and then appending moves the edited pair to the end of the list, so
                // its node is applied last.
                textDataList = buildList {
                    addAll(textDataList.filter { it.first != key })
                    add(key to value)
                }
                AsResult("success")
            }
        } ?: AsResult("please check your uniqueKey is valid")
    }

    suspend fun updateTextData(key: String, textData: TextData) = runApply {
        AppLogger.i("RenderHandler", "updateTextData key [ $key ] textData：[ $textData ]")
        // Replaces the text data, sets the wrapper's second argument to "text_style" and its third
        // to null, and keeps effect, shape and font as they were.
        textDataList.firstOrNull { it.first == key }?.let {
            (it.second.copy(textData = textData, "text_style", null))
        }?.let { value ->
            textDataList = buildList {
                addAll(textDataList.filter { it.first != key })
                add(key to value)
            }
            AsResult("success")
        } ?: AsResult("please check your uniqueKey is valid")
    }

    suspend fun updateTextDataAndSource(
        key: String, textData: TextData, source: NodeWrapper,
    ) = runApply {
        AppLogger.i("RenderHandler", "updateTextDataAndSource key [ $key ] resource:[ $source ] textData：[ $textData ]")
        textDataList.firstOrNull { it.first == key }?.let {
            val node = RenderConverter.buildTextRenderNode(source)
            if (node.isFailure) {
                AsResult(node.getFailure()?.message ?: "unknown_error")
            } else {
                // Works like updateTextSource, except that the textData argument, not the stored
                // one, is copied with the derived typeSettingKind.
                val value = when (val s = node.value) {
                    is RenderData.RenderTextData.TextNodeEffectData -> it.second.copy(
                        textData.copy(typeSettingKind = if (source.textInfo?.isValid() == true) 0 else 1),
                        source.tabId, source.key, effect = s.checkDef()
                    )
                    is RenderData.RenderTextData.TextNodeShapeData -> it.second.copy(
                        textData.copy(typeSettingKind = if (source.textInfo?.isValid() == true) 0 else 1),
                        source.tabId, source.key, shape = s.checkDef()
                    )
                    is RenderData.RenderTextData.TextNodeFontData -> it.second.copy(
                        textData.copy(typeSettingKind = if (source.textInfo?.isValid() == true) 0 else 1),
                        source.tabId, source.key, font = s.checkDef()
                    )

                    else -> return@runApply AsResult("please check your nodeWrapper is valid")
                }
                AppLogger.i("RenderHandler", "updateTextDataAndSource after $value")
                textDataList = buildList {
                    addAll(textDataList.filter { it.first != key })
                    add(key to value)
                }
                AsResult("success")
            }
        } ?: AsResult("please check your uniqueKey is valid")
    }

    suspend fun clearAndUpdateTextDataAndSource(
        key: String, textData: TextData, source: NodeWrapper,
    ) = runApply {
        AppLogger.i("RenderHandler", "updateTextDataAndSource key [ $key ] resource:[ $source ] textData：[ $textData ]")
        textDataList.firstOrNull { it.first == key }?.let {
            val node = RenderConverter.buildTextRenderNode(source)
            if (node.isFailure) {
                AsResult(node.getFailure()?.message ?: "unknown_error")
            } else {
                // The positional arguments set the converted resource and null the other two, so
                // the layer keeps a single resource. For example, font data yields effect null,
                // shape null and font from checkDef.
                val value = when (val s = node.value) {
                    is RenderData.RenderTextData.TextNodeEffectData -> it.second.copy(
                        textData.copy(typeSettingKind = if (source.textInfo?.isValid() == true) 0 else 1),
                        source.tabId, source.key, s.checkDef(), null, null
                    )

                    is RenderData.RenderTextData.TextNodeShapeData -> it.second.copy(
                        textData.copy(typeSettingKind = if (source.textInfo?.isValid() == true) 0 else 1),
                        source.tabId, source.key, null, s.checkDef(), null
                    )

                    is RenderData.RenderTextData.TextNodeFontData -> it.second.copy(
                        textData.copy(typeSettingKind = if (source.textInfo?.isValid() == true) 0 else 1),
                        source.tabId, source.key, null, null, s.checkDef()
                    )

                    else -> return@runApply AsResult("please check your nodeWrapper is valid")
                }
                AppLogger.i("RenderHandler", "updateTextDataAndSource after $value")
                textDataList = buildList {
                    addAll(textDataList.filter { it.first != key })
                    add(key to value)
                }
                AsResult("success")
            }
        } ?: AsResult("please check your uniqueKey is valid")
    }

    /**
     * Returns the wrapper of the first pair with this key, or null; it works without a config.
     */
    fun getDataWithUniqueKey(uniqueKey: String): TextRenderDataWrapper? {
        return textDataList.firstOrNull { it.first == uniqueKey }?.second
    }

    fun buildChange(): Change.Text {
        // Keys are left out of the snapshot, and panelId is empty when no config has been set.
        return Change.Text(textDataList.map { it.second }, config?.panelId.orEmpty())
    }

    /**
     * Must run before the runApply-based methods, which return null until it does.
     */
    internal fun initConfig(config: RenderConfig) {
        this.config = config
        // Only a parameter value of exactly 1 enables defaults; any other value, such as 0,
        // disables them for later applies.
        enableDefValue = CMSServiceUtil.getParamInt("cms_enable_def_text_config", 1) == 1
    }

    companion object {
        private const val TAB_TEXT_STYLE = "text_style"
    }
}
