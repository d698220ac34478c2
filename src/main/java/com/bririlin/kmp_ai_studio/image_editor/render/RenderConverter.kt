/*
 * Converts editor nodes into render data, and render data into render nodes.
 * NodeWrapper.buildRenderNode and buildTextRenderNode first need the node's resource to be in the
 * Finish state in EditorSession's resource manager. They put its local path into effect, filter,
 * mosaic or text data, whose ids join the key, RequestIdGenerator.nextId() and the current time.
 * The list extensions then reduce stored data to nodes: effects are grouped, merged and resolved
 * through RenderDataStreamProcessor, while filter and mosaic keep only their last entry. The
 * plain-argument functions at the end just delegate to the extension forms.
 */
package com.bririlin.kmp_ai_studio.image_editor.render

import app.logging2.AppLogger
import app.logging2.Logger2
import network.RequestIdGenerator
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.http.data.NodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData.MosaicNodeData
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData.RenderIntensityData
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData.RenderIntensityData.EffectNodeData
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData.RenderIntensityData.FilterNodeData
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData.RenderTextData
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData.RenderTextData.TextNodeEffectData
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData.RenderTextData.TextNodeFontData
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData.RenderTextData.TextNodeShapeData
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager
import image.result.AsResult
import app.ai.data.MosaicData

/**
 * 渲染构造器<p>
 * 在构造渲染节点时涉及以下操作：
 *  1. 特效分组
 *  2. 特效参数合并
 *  3. 用户滤镜参数计算
 *  4. 互斥参数处理
 */
internal object RenderConverter {

    /**
     * 做特效的合并、互斥处理
     */
    fun List<RenderIntensityData>.buildEffectNode(): List<EffectNode> {
        // 过滤出特效节点
        val effectList = filterIsInstance<EffectNodeData>()
        // Otherwise the list is reversed before grouping by nodeId, so groups follow each nodeId's
        // latest entry and list newest first: [A1, B1, A2] reverses to [A2, B1, A1], giving A:[A2,
        // A1] then B:[B1].
        if (effectList.isEmpty()) return emptyList()
        // 倒序后按节点 ID 分组，同一 ID 下的效果合并
        val groups = effectList.reversed().groupBy { it.nodeId }
            .map { (_, list) -> RenderDataStreamProcessor.margeWithSampleNode(list) }
        // 处理互斥逻辑：只保留最后一个
        val processed = RenderDataStreamProcessor.keepLastWhenMutuallyExclusive(groups)
        // 按资源本地路径分组
        return processed.groupBy { it.localResourcePath }.map {
            // Each distinct localResourcePath yields exactly one EffectNode, so effects sharing a
            // resource file are built together, in order of each path's first appearance in the
            // processed list.
            return@map RenderDataStreamProcessor.buildSamplePathEffectNode(it.value)
        }
    }

    /**
     * 构造滤镜，只取最后一个
     */
    fun List<RenderIntensityData>.buildFilterNode(): FilterNode? {
        // Non-filter entries are ignored, and for [F1, E1, F2] only F2 is built; earlier filters
        // are dropped, not merged.
        val filterList = filterIsInstance<FilterNodeData>()
        if (filterList.isEmpty()) return null
        return filterList.last().buildFilterNode()
    }

    /**
     * 构造画笔节点数据
     */
    fun buildMosaicEraserNode(path: MosaicData?): MosaicNodeData? {
        // The timestamp goes into the node id after the resource key and nextId().
        val currentTimestamp = System.currentTimeMillis()
        // A null config result falls back to the same default key, so resKey is never null.
        val resKey = CMSService.getParamConfig(
            "cms_as_mosaic_eraser_resource_key",
            "mosaic_eraser_android"
        ) ?: "mosaic_eraser_android"

        // Returns null when there is no session, no resource manager or no eraser path. A null
        // MosaicData gives brush position 0f, 0f and size 0.
        return EditorSession.instance?.resourceManager?.getMosaicEraserPath()?.let {
            MosaicNodeData(
                "${resKey}_${RequestIdGenerator.nextId()}_$currentTimestamp",
                resKey, "", it,
                path?.brushX ?: 0f,
                path?.brushY ?: 0f,
                path?.brushSize ?: 0
            )
        }
    }


    /**
     * 构造马赛克只取最后一个
     */
    fun List<RenderData>.buildMosaicNode(): MosaicNode? {
        // Only the last MosaicNodeData in the list is built, whatever other render data sits after
        // it.
        val mosaicData = filterIsInstance<MosaicNodeData>()
        if (mosaicData.isEmpty()) return null
        return mosaicData.last().buildMosaicNode()
    }

    /**
     * 构造与node节点相关的渲染节点
     */
    fun NodeWrapper.buildRenderNode(): List<RenderData>? {
        // Any state other than Finish, or a missing session or resource manager, yields no path.
        // The caller then gets null rather than an empty list.
        val resourceLocalPath = (EditorSession.instance?.resourceManager?.getNodeResourceFlow(this)?.value as? ASResourceManager.ResourceState.Finish)?.localPath
        if (resourceLocalPath == null) {
            Logger2.warn(AppLogger, "buildRenderNode", "resourceLocalPath is null")
            return null
        }
        return when (type) {
            NodeType.EFFECT -> {
                val currentTimestamp = System.currentTimeMillis()
                // When min is negative the value is remapped as (currentValue + 1) / 2, e.g. -1
                // becomes 0, 0 becomes 0.5 and 1 stays 1. Each intensity gives its own entry keyed
                // "key_intensityKey". An empty intensityList gives an empty result, because the
                // fallback applies only to null.
                intensityList?.map { intensity ->
                    val value = if (intensity.min < 0) ((intensity.currentValue + 1) / 2) else intensity.currentValue
                    // All entries from one call share currentTimestamp; only the nextId() part of
                    // their ids differs.
                    EffectNodeData(
                        "${key}_${RequestIdGenerator.nextId()}_$currentTimestamp",
                        "${key}_${intensity.key}", key, tabId, resourceLocalPath,
                        tabMutuallyExclusive,
                        intensity.key, value
                    )
                } ?: listOf(
                    EffectNodeData(
                        "${key}_${RequestIdGenerator.nextId()}_$currentTimestamp",
                        key, key, tabId, resourceLocalPath,
                        tabMutuallyExclusive,
                        "", 1f
                    )
                )
            }

            // Same mapping and fallback as EFFECT, but producing FilterNodeData.
            NodeType.FILTER -> {
                val currentTimestamp = System.currentTimeMillis()
                intensityList?.map { intensity ->
                    val value = if (intensity.min < 0) ((intensity.currentValue + 1) / 2) else intensity.currentValue
                    FilterNodeData(
                        "${key}_${RequestIdGenerator.nextId()}_$currentTimestamp",
                        "${key}_${intensity.key}", key, tabId, resourceLocalPath,
                        tabMutuallyExclusive,
                        intensity.key, value
                    )
                } ?: listOf(
                    FilterNodeData(
                        "${key}_${RequestIdGenerator.nextId()}_$currentTimestamp",
                        key, key, tabId, resourceLocalPath,
                        tabMutuallyExclusive,
                        "", 1f
                    )
                )
            }

            // Always one entry, with brush size 0. Its brush coordinates come from mosaicData and
            // are null when that is absent.
            NodeType.MOSAIC -> {
                val currentTimestamp = System.currentTimeMillis()
                listOf(
                    MosaicNodeData(
                        "${key}_${RequestIdGenerator.nextId()}_$currentTimestamp",
                        key, tabId, resourceLocalPath, mosaicData?.brushX, mosaicData?.brushY, 0
                    )
                )
            }

            else -> {
                // Other types, including the text types handled by buildTextRenderNode, are logged
                // and give null.
                Logger2.warn(AppLogger, "buildRenderNode", "type error [$type]")
                null
            }
        }
    }

    /**
     * Reports failure through AsResult instead of null, so callers can read the reason.
     */
    fun NodeWrapper.buildTextRenderNode(): AsResult<RenderTextData> {
        val mosaicFlow = EditorSession.instance?.resourceManager?.getNodeResourceFlow(this)
        Logger2.debug(AppLogger, "TextRenderBuild", "资源状态： [${mosaicFlow?.value}]")
        val resourceLocalPath = (mosaicFlow?.value as? ASResourceManager.ResourceState.Finish)?.localPath
        // A resource that is not yet Finish fails with "local path is null".
        if (resourceLocalPath == null) {
            return AsResult.ResultFactory.failure("local path is null")
        }
        Logger2.debug(AppLogger, "TextRenderBuild", "资源路径： [$resourceLocalPath]")
        Logger2.debug(AppLogger, "TextRenderBuild", "node type： [$type]")
        return when (type) {
            // Text effect and font data carry only key, tabId and the node's own resource path.
            NodeType.TEXT_EFFECT -> {
                return AsResult.ResultFactory.success(
                    TextNodeEffectData(
                        "${key}_${RequestIdGenerator.nextId()}_${System.currentTimeMillis()}",
                        key, tabId, resourceLocalPath
                    )
                )
            }
            NodeType.TEXT_FONT -> {
                return AsResult.ResultFactory.success(
                    TextNodeFontData(
                        "${key}_${RequestIdGenerator.nextId()}_${System.currentTimeMillis()}",
                        key, tabId, resourceLocalPath
                    )
                )
            }
            NodeType.TEXT_SHAPE -> {
                // 从文本信息中解析字体与花字的资源路径
                val resourceManager = EditorSession.instance?.resourceManager
                // The font and shape paths are optional: a missing textInfo, id or local path
                // leaves them null, and the result is still a success.
                val fontPath = textInfo?.fontId?.let { key ->
                    resourceManager?.getEffectLocalPath(key)
                }
                val txtShapePath = textInfo?.effectId?.let { key ->
                    resourceManager?.getEffectLocalPath(key)
                }
                Logger2.debug(AppLogger, "TextRenderBuild", "字体资源路径： [$fontPath]")
                Logger2.debug(AppLogger, "TextRenderBuild", "花字资源路径： [$txtShapePath]")
                AsResult.ResultFactory.success(
                    TextNodeShapeData(
                        "${key}_${RequestIdGenerator.nextId()}_${System.currentTimeMillis()}",
                        key, tabId, resourceLocalPath, defFontPath = fontPath, defEffectPath = txtShapePath
                    )
                )

            }
            else -> {
                // Unsupported types fail with the type in the message.
                Logger2.warn(AppLogger, "buildTextRenderNode", "type error [$type]")
                return AsResult.ResultFactory.failure("type error [$type]")
            }
        }
    }

    // Plain-argument forms of the builders above: the call form RenderHandler/TextRenderHandler use.
    @JvmName("buildEffectNodeOf")
    fun buildEffectNode(intensityRenders: List<RenderIntensityData>): List<EffectNode> = intensityRenders.buildEffectNode()

    @JvmName("buildFilterNodeOf")
    fun buildFilterNode(intensityRenders: List<RenderIntensityData>): FilterNode? = intensityRenders.buildFilterNode()

    @JvmName("buildMosaicNodeOf")
    fun buildMosaicNode(renders: List<RenderData>): MosaicNode? = renders.buildMosaicNode()

    @JvmName("buildRenderNodeOf")
    fun buildRenderNode(node: NodeWrapper): List<RenderData>? = node.buildRenderNode()

    @JvmName("buildTextRenderNodeOf")
    fun buildTextRenderNode(node: NodeWrapper): AsResult<RenderTextData> = node.buildTextRenderNode()

}
