/*
 * Keeps per-panel lists of render data for effects, filters and mosaics, and pushes them to a
 * RenderDelegate. Each push rebuilds a node from a list through RenderConverter and passes it to
 * EffectNode, FilterNode or MosaicNode. All state lives in one RenderConfig created by initConfig;
 * until then the render, clear and compare methods return null. renderNodeWrapper turns incoming
 * node wrappers into stored renders and history Change entries, and the clear methods remove
 * entries and return Change.Clear records. doCompare and redoCompare take a snapshot, clear, and
 * later restore it, while the renderXxxChanges methods rebuild state by replaying a list of
 * changes. Effects and filters share the intensityRenders list, mosaics use normalRenders, and one
 * ReentrantLock is shared with the config delegate, RenderConfig and TextRenderHandler.
 */
package com.bririlin.kmp_ai_studio.image_editor.render

import com.bririlin.kmp_ai_studio.http.data.NodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.history.v3.Change
import com.bririlin.kmp_ai_studio.image_editor.history.v3.ClearInfo
import com.bririlin.kmp_ai_studio.image_editor.history.v3.NodeRef
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData.MosaicNodeData
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData.RenderIntensityData.EffectNodeData
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData.RenderIntensityData.FilterNodeData
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import app.logging2.AppLogger
import image.result.AsResult
import result.as_runCatching
import app.threadsafe.threadSafe

/**
 * The deprecation message points callers to Draft; this class still holds the full effect, filter
 * and mosaic state for one panel.
 */
@Deprecated("请使用 Draft")
class RenderHandler(val impl: RenderDelegate?) {

    companion object {
        /**
         * Log tag used by every log call in this class.
         */
        const val TAG = "RenderHandler"
    }

    /**
     * One lock shared by the config delegate, the textRender getter, TextRenderHandler and each
     * RenderConfig built in initConfig, so all of them guard state with the same lock.
     */
    private val lock = ReentrantLock()

    /**
     * Null until initConfig runs; runSafe and the other entry points check it first and return
     * null while it is unset. Each initConfig call replaces it wholesale, which drops all stored
     * renders.
     */
    private var config: RenderConfig? by threadSafe(lock, null)

    /**
     * Built once with the shared lock and delegate; initConfig hands it the new config before this
     * handler's own config is set.
     */
    val textRender: TextRenderHandler = TextRenderHandler(lock, impl)
        get() = lock.withLock { field }

    // Drops the last intensity render of type R; the result tells whether one was found
    private inline fun <reified R : RenderData> doDropIncompatible(): AsResult<Boolean> = as_runCatching {
        // The renderId of the last R entry is removed from the whole list, so any other entry with
        // the same renderId is removed too. Callers ignore the Boolean result.
        config?.intensityRenders?.filterIsInstance<R>()?.last()?.let {
            config?.intensityRenders = config?.intensityRenders.orEmpty().filter { r ->
                r.renderId != it.renderId
            }
        } != null
    }

    /**
     * Removes stored intensity renders whose nodeWithIntensityId matches one in currentNodes, so
     * re-rendering a node replaces its entry instead of stacking it. Example: stored ids [A, B]
     * and current [B, C] leave [A]; doRenderEffect then appends B and C to give [A, B, C].
     */
    private fun doDropIntensityEffectIfNeed(
        currentNodes: List<RenderData.RenderIntensityData>
    ) {
        as_runCatching {

            // With no config or no stored list there is nothing to prune, and the lambda exits
            // early without writing anything.
            val current = config ?: return@as_runCatching
            val existing = current.intensityRenders ?: return@as_runCatching

            val currentIdSet = currentNodes.map { it.nodeWithIntensityId }.toSet()

            // 历史可保留部分
            val staged =
                existing
                    .filter { !currentIdSet.contains(it.nodeWithIntensityId) }

            // Written back through config, so doRenderEffect re-reads config.intensityRenders
            // after this call instead of holding an older copy.
            config?.intensityRenders = staged
        }
    }

    /**
     * Stores the given effect renders and re-applies an effect built from the whole intensity
     * list, not only the new entries. Returns null if config is unset or any step throws; an empty
     * list succeeds without touching state.
     */
    private suspend fun doRenderEffect(list: List<RenderData.RenderIntensityData>): AsResult<String>? =
        runCatching {
            val config = config ?: return@runCatching null
            if (list.isEmpty()) {
                AppLogger.i(TAG, "ℹ️ doRenderEffect【 特效节点为空 】")
                return@runCatching AsResult.success("node is empty")
            }
            // Pruning must come before the append; otherwise a node rendered twice would appear
            // twice in the list handed to buildEffectNode.
            doDropIntensityEffectIfNeed(list)

            // Existing entries come first and new ones last, so the list keeps render order.
            config.intensityRenders = buildList {
                if (config.intensityRenders.isNotEmpty()) {
                    addAll(config.intensityRenders)
                }
                addAll(list)
            }

            val intensityRenders =
                config.intensityRenders

            EffectNode.applyEffect(
                RenderConverter.buildEffectNode(
                    intensityRenders,
                ),
                impl
            )
        }.getOrNull()

    /**
     * Keeps one filter: the last stored FilterNodeData is dropped by renderId, data is appended,
     * and the filter node is rebuilt from the full intensity list. Example: [effect e1, filter f1]
     * plus f2 becomes [e1, f2]. Returns null if config is unset or a step throws.
     */
    private suspend fun doRenderFilter(data: RenderData.RenderIntensityData): AsResult<String>? =
        runCatching {
            val config = config ?: return@runCatching null

            doDropIncompatible<FilterNodeData>()

            config.intensityRenders = buildList {
                addAll(config.intensityRenders)
                add(data)
            }
            val buildIntensityRenders = config.intensityRenders
            FilterNode.applyFilter(
                RenderConverter.buildFilterNode(
                    buildIntensityRenders,
                ),
                impl
            )
        }.getOrNull()

    /**
     * Appends a mosaic render to normalRenders and re-applies a mosaic built from every stored
     * normal render, so mosaic entries accumulate rather than replace each other. Returns null
     * when config is unset or a step throws.
     */
    private suspend fun doRenderMosaic(data: RenderData): AsResult<String>? =
        runCatching {
            val config = config ?: return@runCatching null

            doDropIncompatible<MosaicNodeData>()

            config.normalRenders = buildList {
                addAll(config.normalRenders)
                add(data)
            }
            val buildIntensityRenders = config.normalRenders
            MosaicNode.applyMosaic(
                RenderConverter.buildMosaicNode(
                    buildIntensityRenders,
                ),
                impl
            )
        }.getOrNull()

    /**
     * Reads config once, runs block with it as receiver so bodies can use intensityRenders,
     * normalRenders and panelId directly, and turns both an unset config and any thrown exception
     * into null. Bodies use return@runSafe to end only the block with a value.
     */
    private suspend inline fun <T> runSafe(block: suspend RenderConfig.() -> T?): T? {
        val config = config ?: return null
        return runCatching {
            block(config)
        }.getOrNull()
    }

    /**
     * Routes a ClearInfo from history: "Filter" and "Beauty" go to the list overload, which
     * removes the listed renderIds and returns the removed renders. Any other type, including
     * "Mosaic", yields null.
     */
    suspend fun applyClearNode(clearInfo: ClearInfo): List<RenderData.RenderIntensityData>? = runSafe {
        AppLogger.i(TAG, "🔄 applyClearNode【 应用清除节点 type: ${clearInfo.type} 】")
        when (clearInfo.type) {
            "Filter", "Beauty" -> {
                AppLogger.i(TAG, "🎨 applyClearNode【 清除效果/滤镜 type: ${clearInfo.type} 】")
                applyClearNode(clearInfo.clearIds, clearInfo.type)
            }

            else -> {
                AppLogger.i(TAG, "⚠️ applyClearNode【 未知清除类型 】")
                return@runSafe null
            }
        }
    }

    /**
     * Removes every intensity render whose tabId matches, whatever its type, then re-applies
     * effects from what remains. The returned Change.Clear, typed "Beauty", lists the removed
     * renderIds and NodeRefs so the clear can be recorded. With no match, both lists are empty and
     * effects are still re-applied.
     */
    suspend fun clearEffect(tabId: String): Change.Clear? = runSafe {
        AppLogger.i(TAG, "🧹 clearEffect【 清除特效 tabId: $tabId 】")

        val effectNodes =
            intensityRenders
                .orEmpty()
                .filter { it.tabId == tabId }

        val clearIds =
            effectNodes.map {
                it.renderId
            }
        val nodeRefs =
            effectNodes.map {
                NodeRef(
                    tabId = it.tabId,
                    nodeKey = it.nodeId
                )
            }

        // Removal is by renderId, so every entry sharing a removed id goes, even one whose tabId
        // differs.
        intensityRenders =
            intensityRenders
                .orEmpty()
                .filter {
                    it.renderId !in clearIds
                }

        EffectNode.applyEffect(
            RenderConverter.buildEffectNode(
                intensityRenders
            ),
            impl
        )

        val clearInfo =
            ClearInfo(
                type = "Beauty",
                clearIds = clearIds,
                clearUIData = nodeRefs,
                snapshotLayout = null
            )

        Change.Clear(
            node = clearInfo,
            panelId = panelId
        )
    }


    /**
     * Works like clearEffect(tabId) but only on EffectNodeData whose nodeId equals nodeKey;
     * filters with the same key stay in the list.
     */
    suspend fun clearEffectByNodeKey(nodeKey: String): Change.Clear? = runSafe {
        AppLogger.i(
            TAG,
            "🧹 clearEffectByNodeKey【 根据节点键清除特效 nodeKey: ${nodeKey} 】"
        )

        val effectNodes =
            intensityRenders
                .orEmpty()
                .filterIsInstance<EffectNodeData>()
                .filter {
                    it.nodeId == nodeKey
                }

        val clearIds =
            effectNodes.map {
                it.renderId
            }
        val nodeRefs =
            effectNodes.map {
                NodeRef(
                    tabId = it.tabId,
                    nodeKey = it.nodeId
                )
            }

        intensityRenders =
            intensityRenders
                .orEmpty()
                .filter {
                    it.renderId !in clearIds
                }

        EffectNode.applyEffect(
            RenderConverter.buildEffectNode(
                intensityRenders
            ),
            impl
        )

        Change.Clear(
            node = ClearInfo(
                type = "Beauty",
                clearIds = clearIds,
                clearUIData = nodeRefs,
                snapshotLayout = null
            ),
            panelId = panelId
        )
    }

    /**
     * Removes every FilterNodeData and passes null to applyFilter instead of a node rebuilt from
     * the remaining renders. The Change.Clear it returns carries type "Filter" with the removed
     * ids and NodeRefs.
     */
    suspend fun clearFilter(): Change.Clear? = runSafe {
        AppLogger.i(TAG, "🧹 clearFilter【 清除滤镜 】")

        val filterNodes =
            intensityRenders
                .orEmpty()
                .filterIsInstance<FilterNodeData>()

        val clearIds =
            filterNodes.map {
                it.renderId
            }
        val nodeRefs =
            filterNodes.map {
                NodeRef(
                    tabId = it.tabId,
                    nodeKey = it.nodeId
                )
            }

        intensityRenders =
            intensityRenders
                .orEmpty()
                .filter {
                    it.renderId !in clearIds
                }

        FilterNode.applyFilter(
            null,
            impl
        )

        Change.Clear(
            node = ClearInfo(
                type = "Filter",
                clearIds = clearIds,
                clearUIData = nodeRefs,
                snapshotLayout = null
            ),
            panelId = panelId
        )
    }

    /**
     * Mosaic counterpart of clearFilter: drops every MosaicNodeData from normalRenders, passes
     * null to applyMosaic and returns a "Mosaic" Change.Clear. Other entries in normalRenders
     * stay.
     */
    suspend fun clearMosaic(): Change.Clear? = runSafe {
        AppLogger.i(TAG, "🧹 clearFilter【 清除马赛克 】")

        val filterNodes =
            normalRenders
                .orEmpty()
                .filterIsInstance<MosaicNodeData>()

        val clearIds =
            filterNodes.map {
                it.renderId
            }
        val nodeRefs =
            filterNodes.map {
                NodeRef(
                    tabId = it.tabId,
                    nodeKey = it.nodeId
                )
            }

        normalRenders =
            normalRenders
                .orEmpty()
                .filter {
                    it.renderId !in clearIds
                }

        MosaicNode.applyMosaic(
            null,
            impl
        )

        Change.Clear(
            node = ClearInfo(
                type = "Mosaic",
                clearIds = clearIds,
                clearUIData = nodeRefs,
                snapshotLayout = null
            ),
            panelId = panelId
        )
    }

    /**
     * Maps a NodeType to the matching clear call. EFFECT needs a key and returns null without one;
     * FILTER and MOSAIC clear every entry of their kind and ignore key; any other type returns
     * null.
     */
    suspend fun clearNodeWrapper(type: NodeType, key: String?): Change.Clear? {
        AppLogger.i(TAG, "🗑️ clearNodeWrapper【 清除节点 type: $type, key: $key 】")
        // Each clear call checks config again through runSafe; this early check only skips the
        // per-type logging.
        if (config == null) return null
        return when (type) {
            NodeType.EFFECT -> {
                AppLogger.i(TAG, "✨ clearNodeWrapper【 清除effect节点 key: $key 】")
                key?.let {
                    clearEffectByNodeKey(it)
                }
            }

            NodeType.FILTER -> {
                AppLogger.i(TAG, "🎨 clearNodeWrapper【 清除filter节点 】")
                clearFilter()
            }

            NodeType.MOSAIC -> {
                AppLogger.i(TAG, "📝 clearNodeWrapper【 清除mosaic节点 】")
                clearMosaic()
            }

            else -> {
                AppLogger.i(TAG, "⚠️ clearNodeWrapper【 未知Node类型 】")
                null
            }
        }
    }

    /**
     * Used for a before/after comparison. It copies intensityRenders, then clears filters for a
     * Filter change or all effects for a Beauty change, and returns the change with the copy so
     * redoCompare can restore it. Other change types clear nothing. The Change.Clear from the
     * clear calls is discarded, so no clear is recorded.
     */
    suspend fun doCompare(change: Change): Pair<Change, List<RenderData.RenderIntensityData>>? {
        return runSafe {
            AppLogger.i(TAG, "⚖️ doCompare【 开始比较变更 type: ${change::class.simpleName} 】")
            // The copy must be taken before clearing, because the clear calls replace
            // intensityRenders and the copy must keep the entries from before the clear.
            val intensityRenders = buildList { addAll(intensityRenders) }
            when (change) {
                is Change.Filter -> {
                    AppLogger.i(TAG, "🎨 doCompare【 清除滤镜 】")
                    clearFilter()
                }

                is Change.Beauty -> {
                    AppLogger.i(TAG, "✨ doCompare【 清除特效 】")
                    clearEffect()
                }

                else -> {

                }
            }
            AppLogger.i(TAG, "📝 doCompare【 比较完成 】")
            change to intensityRenders
        }
    }

    /**
     * Mosaic counterpart of doCompare, working on normalRenders; only a Mosaic change clears
     * anything.
     */
    suspend fun doCompareNormal(change: Change): Pair<Change, List<RenderData>>? {
        return runSafe {
            AppLogger.i(TAG, "⚖️ doCompare【 开始比较变更 type: ${change::class.simpleName} 】")
            val normalRenders = buildList { addAll(normalRenders) }
            when (change) {
                is Change.Mosaic -> {
                    AppLogger.i(TAG, "🎨 doCompare【 清除马赛克 】")
                    clearMosaic()
                }

                else -> {

                }
            }
            AppLogger.i(TAG, "📝 doCompare【 比较完成 】")
            change to normalRenders
        }
    }

    /**
     * Must run before any render, clear or compare call. Creates a fresh RenderConfig for panelId
     * with the shared lock; textRender receives it first, and only then is it stored here.
     */
    fun initConfig(panelId: String) {
        val config = RenderConfig(
            lock,
            panelId = panelId
        )
        textRender.initConfig(config)
        this.config = config
    }

    /**
     * Restores a snapshot from doCompare: list replaces intensityRenders for every change type,
     * then the filter or effect node is rebuilt and applied for a Filter or Beauty change. Other
     * types still get the list but return an error result. For Filter and Beauty, the value from
     * applyFilter or applyEffect is dropped and a fixed success message is returned.
     */
    suspend fun redoCompare(
        list: List<RenderData.RenderIntensityData>,
        change: Change
    ): AsResult<String>? = runSafe {
        AppLogger.i(
            TAG,
            "↩️ redoCompare【 撤销比较开始 type: ${change::class.simpleName}, renders数量: ${list.size} 】"
        )
        intensityRenders = list
        val result = when (change) {
            is Change.Filter -> {
                AppLogger.i(TAG, "🎨 redoCompare【 应用滤镜 】")
                val filterNode =
                    RenderConverter.buildFilterNode(
                        intensityRenders
                    )
                FilterNode.applyFilter(
                    filterNode,
                    impl
                )
                AsResult.success("filter apply success")
            }

            is Change.Beauty -> {
                AppLogger.i(TAG, "✨ redoCompare【 应用特效 】")

                val effectNode =
                    RenderConverter.buildEffectNode(
                        intensityRenders = intensityRenders
                    )
                EffectNode.applyEffect(
                    effectNode,
                    impl
                )

                AsResult.success("effect apply success")
            }

            else -> {
                AppLogger.i(TAG, "⚠️ redoCompare【 未知变更类型 】")
                AsResult.error("clear type error")
            }
        }
        AppLogger.i(TAG, "📝 redoCompare【 撤销比较完成 result: $result 】")
        result
    }

    /**
     * Mosaic counterpart of redoCompare: list replaces normalRenders and, for a Mosaic change, the
     * mosaic node is rebuilt from it and applied.
     */
    suspend fun redoCompareNormal(
        list: List<RenderData>,
        change: Change
    ): AsResult<String>? = runSafe {
        AppLogger.i(
            TAG,
            "↩️ redoCompare【 撤销比较开始 type: ${change::class.simpleName}, renders数量: ${list.size} 】"
        )
        normalRenders = list
        val result = when (change) {
            is Change.Mosaic -> {
                AppLogger.i(TAG, "🎨 redoCompare【 应用滤镜 】")
                val filterNode =
                    RenderConverter.buildMosaicNode(
                        normalRenders
                    )
                MosaicNode.applyMosaic(
                    filterNode,
                    impl
                )
                AsResult.success("filter apply success")
            }


            else -> {
                AppLogger.i(TAG, "⚠️ redoCompare【 未知变更类型 】")
                AsResult.error("clear type error")
            }
        }
        AppLogger.i(TAG, "📝 redoCompare【 撤销比较完成 result: $result 】")
        result
    }

    /**
     * Rebuilds effects by replaying history, counting only Beauty changes and Change.Clear entries
     * typed "Beauty". If the list holds none, every EffectNodeData is removed and effects are
     * re-applied from the entries left over.
     */
    suspend fun renderEffectChanges(list: List<Change>): AsResult<String>? = runSafe {
        AppLogger.i(TAG, "🔄 renderEffectChanges【 渲染特效变更 changes数量: ${list.size} 】")
        val effectChanges =
            list.filter { change ->
                change is Change.Beauty || (change is Change.Clear && change.node.let {
                    it.type == "Beauty"
                })
            }
        if (effectChanges.isNotEmpty()) {
            // Collects the renderIds named by any Beauty clear in the list; these are also removed
            // from the stored list even when they belong to a non-effect render.
            val clearIds =
                effectChanges.filterIsInstance<Change.Clear>().flatMap {
                    it.node.clearIds
                }
            // Order matters in the fold: a Clear removes only renders added by earlier Beauty
            // changes. Example: [Clear(a), Beauty(a)] keeps a, since nothing had been added when
            // the clear ran.
            val lastNodes =
                effectChanges.fold(emptyList<RenderData.RenderIntensityData>()) { acc, change ->
                    when (change) {
                        is Change.Beauty -> acc + change.nodes.renders
                        is Change.Clear -> acc.filter { it.renderId !in change.node.clearIds }
                        else -> acc
                    }
                }
            // All existing effect renders are dropped, whatever clearIds holds, and the effects
            // come back from the changes replayed in order. For example, with changes [Beauty(a),
            // Clear(a), Beauty(b)], only b is re-added, because the Clear removes a.
            intensityRenders = intensityRenders
                .orEmpty()
                .filter { intensity ->
                    intensity.renderId !in clearIds && intensity !is EffectNodeData
                } + lastNodes

            // The node is built from the full intensity list, and its apply result is what this
            // method returns.
            EffectNode.applyEffect(
                RenderConverter.buildEffectNode(
                    intensityRenders = intensityRenders,
                ),
                impl
            )
        } else {
            AppLogger.i(
                TAG,
                "ℹ️ renderEffectChanges【 无特效变更，清除所有特效节点 】"
            )
            intensityRenders =
                intensityRenders
                    .orEmpty()
                    .filter {
                        it !is EffectNodeData
                    }
            EffectNode.applyEffect(
                RenderConverter.buildEffectNode(
                    intensityRenders,
                ),
                impl
            )
        }
    }

    /**
     * Rebuilds the filter from history, where only the last Filter change or "Filter" clear
     * matters. Example: [Filter(x), Clear, Filter(y)] applies y, while [Filter(x), Clear], or a
     * list with no filter changes, removes all filters and passes null to applyFilter.
     */
    suspend fun renderFilterChanges(list: List<Change>): AsResult<String>? = runSafe {
        AppLogger.i(TAG, "🔄 renderFilterChanges【 渲染滤镜变更 changes数量: ${list.size} 】")
        val filterChanges =
            list.filter { change ->
                change is Change.Filter || (change is Change.Clear && change.node.let {
                    it.type == "Filter"
                })
            }
        val last =
            filterChanges.lastOrNull()
        if (last != null && !(last is Change.Clear && last.node.type == "Filter")) {
            val lastNode =
                last as Change.Filter
            // Only the first render of the last Filter change is appended. Filters already in the
            // list are removed first.
            intensityRenders = buildList {
                addAll(intensityRenders.filter { it !is FilterNodeData })
                lastNode.nodes.renders.firstOrNull()?.let { add(it) }
            }
            FilterNode.applyFilter(
                RenderConverter.buildFilterNode(
                    intensityRenders = intensityRenders,
                ),
                impl
            )
        } else {
            AppLogger.i(
                TAG,
                "ℹ️ renderFilterChanges【 清除所有滤镜节点 】"
            )
            intensityRenders =
                intensityRenders
                    .orEmpty()
                    .filter {
                        it !is FilterNodeData
                    }
            FilterNode.applyFilter(
                null,
                impl
            )
        }
    }

    /**
     * Null data returns an error result without touching state; otherwise the mosaic is appended
     * and rendered, and a failure inside doRenderMosaic yields null.
     */
    suspend fun renderMosaic(data: MosaicNodeData?): AsResult<String>? = runSafe {
        if (data == null) {
            return@runSafe AsResult.error("node is null")
        }
        doRenderMosaic(data)
    }

    /**
     * Converts a NodeWrapper into render data, renders it and returns the Beauty, Filter or Mosaic
     * Change that records it. The change is returned only when rendering succeeded; a failed
     * conversion or render returns null, so nothing is recorded.
     */
    suspend fun renderNodeWrapper(wrapper: NodeWrapper): Change? {
        AppLogger.i(TAG, "🚀 renderNodeWrapper【 开始渲染节点type： ${wrapper.type} 】")
        // This check only logs the error; the next line does the actual return.
        if (config == null) {
            AppLogger.e(
                TAG,
                "❌ renderNodeWrapper【 config is null，需要先调用 initConfig 】"
            )
        }
        val config = config ?: return null
        val (result, change) = when (wrapper.type) {
            NodeType.EFFECT -> {
                AppLogger.i(TAG, "✨renderNodeWrapper【 处理effect 】")
                // All effect data from the wrapper are rendered and stored together, and the
                // Beauty change takes tabId and nodeKey from the first entry. An empty list
                // renders as success and yields a Beauty change with no renders and empty tabId
                // and nodeKey.
                val buildEffectNode = wrapper.let { n ->
                    RenderConverter.buildRenderNode(n)?.filterIsInstance<EffectNodeData>()
                }
                // A null from doRenderEffect, caused by an unset config or a thrown exception,
                // also becomes an error here.
                val doEffect =
                    buildEffectNode?.let { doRenderEffect(it) }
                        ?: AsResult.error("buildEffectNode is null")

                val rawNode =
                    buildEffectNode?.let {
                        Change.Beauty(
                            RenderDataWrapper(
                                renders = it,
                                tabId = it.firstOrNull()?.tabId.orEmpty(),
                                nodeKey = it.firstOrNull()?.nodeId.orEmpty()
                            ),
                            panelId = config.panelId
                        )
                    }
                doEffect to rawNode
            }

            NodeType.FILTER -> {
                AppLogger.i(TAG, "🎨 renderNodeWrapper【 处理filter 】")
                // Only the first FilterNodeData is used for both rendering and the change; any
                // further filters from the wrapper are ignored.
                val buildFilterNode = wrapper.let { n ->
                    RenderConverter.buildRenderNode(n)?.filterIsInstance<FilterNodeData>()
                }
                val doFilter =
                    buildFilterNode?.firstOrNull()?.let { doRenderFilter(it) }
                        ?: AsResult.error("buildFilterNode is null")
                val rawNode =
                    buildFilterNode?.firstOrNull()?.let { buildFilterNode ->
                        Change.Filter(
                            RenderDataWrapper(
                                renders = listOf(buildFilterNode),
                                tabId = buildFilterNode.tabId,
                                nodeKey = buildFilterNode.nodeId
                            ),
                            panelId = config.panelId
                        )
                    }
                doFilter to rawNode
            }

            NodeType.MOSAIC -> {
                AppLogger.i(TAG, "📝 renderNodeWrapper【 处理mosaic 】")
                // Only the first MosaicNodeData is rendered and recorded, and Change.Mosaic holds
                // that render directly rather than in a RenderDataWrapper.
                val buildMosaicNode =
                    wrapper.let { n ->
                        RenderConverter.buildRenderNode(n)
                            ?.filterIsInstance<MosaicNodeData>()
                    }
                val doFilter =
                    buildMosaicNode?.firstOrNull()?.let { doRenderMosaic(it) }
                        ?: AsResult.error("buildMosaicNode is null")

                val rawNode =
                    buildMosaicNode?.firstOrNull()?.let {
                        Change.Mosaic(
                            it,
                            panelId = config.panelId
                        )
                    }

                doFilter to rawNode
            }

            else -> {
                AppLogger.i(
                    TAG,
                    "⚠️ renderNodeWrapper【 未知Node类型 】"
                )
                AsResult.error<String>("buildFilterNode is null") to null
            }
        }
        AppLogger.i(TAG, "📝 renderNodeWrapper【 渲染结果: success=${result.isSuccess}, change=$change 】")
        // The render result gates the change: a MOSAIC wrapper that converts to no MosaicNodeData
        // gives an error and null, while a rendered one returns its Change.Mosaic.
        return change.takeIf { result.isSuccess }
    }

    /**
     * Removes every intensity render whose renderId is in clearList and returns the removed
     * entries, so the caller can keep them. "Beauty" re-applies effects from what is left, and
     * "Filter" passes null to applyFilter. For any other type the removal still happens, the error
     * result is dropped, and the removed list is still returned.
     */
    suspend fun applyClearNode(clearList: List<String>, type: String): List<RenderData.RenderIntensityData>? = runSafe {
        AppLogger.i(
            TAG,
            "🔄 applyClearNode【 应用清除节点 type: $type, clearIds数量: ${clearList.size} 】"
        )
        // Must be collected before intensityRenders is reassigned below; otherwise the removed
        // entries could no longer be found.
        val renderList =
            intensityRenders
                .orEmpty()
                .filter { clearList.contains(it.renderId) }

        intensityRenders =
            intensityRenders
                .orEmpty()
                .filter {
                    it.renderId !in clearList
                }

        when (type) {
            "Beauty" -> {
                AppLogger.i(TAG, "✨ applyClearNode【 应用特效清除 】")

                val effectNode =
                    RenderConverter.buildEffectNode(
                        intensityRenders = intensityRenders
                    )
                EffectNode.applyEffect(
                    effectNode,
                    impl
                )
            }

            "Filter" -> {
                AppLogger.i(TAG, "🎨 applyClearNode【 应用滤镜清除 】")
                FilterNode.applyFilter(
                    node = null,
                    impl
                )
            }

            else -> {
                AppLogger.i(TAG, "⚠️ applyClearNode【 未知清除类型 】")
                AsResult.error("clear type error")
            }
        }

        renderList
    }

    /**
     * Removes every EffectNodeData and re-applies effects from the remaining renders; the returned
     * "Beauty" Change.Clear lists all removed ids and NodeRefs. doCompare calls this for a Beauty
     * change and drops the returned record.
     */
    suspend fun clearEffect(): Change.Clear? = runSafe {
        AppLogger.i(TAG, "🧹 clearEffect【 清除所有特效 】")
        val clear =
            intensityRenders
                .orEmpty()
                .filterIsInstance<EffectNodeData>()

        val clearIds =
            clear.map {
                it.renderId
            }

        val nodes =
            clear.map {
                NodeRef(
                    tabId = it.tabId,
                    nodeKey = it.nodeId
                )
            }

        intensityRenders =
            intensityRenders
                .orEmpty()
                .filter {
                    it.renderId !in clearIds
                }

        EffectNode.applyEffect(
            RenderConverter.buildEffectNode(intensityRenders),
            impl
        )
        Change.Clear(
            node = ClearInfo(
                type = "Beauty",
                clearIds = clearIds,
                clearUIData = nodes,
                snapshotLayout = null
            ),
            panelId = panelId
        )
    }
}
