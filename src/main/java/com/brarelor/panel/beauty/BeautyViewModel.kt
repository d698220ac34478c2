/*
 * Drives the top-level beauty panel. It supplies the list of beauty sub-panels, falling back to a
 * built-in list of five when the session config has no beauty entry with children, and it holds
 * the chosen entry in LiveData. It resets beauty edits by dispatching events to the session state.
 * It reads the same beautyTab resource group as the sub-panels, but it exposes no primary or
 * secondary panel and an empty node key, and its render op reports the Main history type.
 */
package com.brarelor.panel.beauty

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brarelor.panel.DraftResolver as AiModelSupport
import com.brarelor.panel.DraftResultProvider
import com.brarelor.panel.IResourceRenderOp
import com.brarelor.panel.ToolPanelNavigator.ExtraParam
import com.brarelor.panel.ToolPanelNavigator.RouteParams
import com.brarelor.panel.resource.ResourceViewModel
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import editor.config.EditorPanelConfig
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import app.functions.BooleanCallback
import app.render.layers.BeautyLayer
import node.NodeUIWrapper as NodeUiWrapper

class BeautyViewModel(routeParams: RouteParams, editView: BeautyToolPanel) :
    ResourceViewModel<BeautyLayer>(routeParams), ExtraParam {
    private val renderOp = BeautyMainRenderOp(routeParams.panelConfig.getPanelId())
    private val session = routeParams.editorContext
    private val store = session.sessionState

    /**
     * Scans the whole list and keeps the last entry with a matching id. With no match it returns a
     * fresh EditorPanelConfig(), so callers test its panelList instead of null.
     */
    private fun findItem(list: List<EditorPanelConfig>, id: String): EditorPanelConfig {
        var result = EditorPanelConfig()
        list.forEach { item -> if (item.getPanelId() == id) result = item }
        return result
    }

    private val mutableItem = MutableLiveData<EditorPanelConfig>()
    private val item: LiveData<EditorPanelConfig> = mutableItem

    /**
     * Sets value directly, so callers must be on the main thread; observers of getState receive
     * each item set here.
     */
    fun postItem(item: EditorPanelConfig) {
        mutableItem.value = item
    }

    override fun getNodeKey(nodeUIWrapper: NodeUiWrapper): String = ""

    override fun getRenderOp(): IResourceRenderOp<BeautyLayer> = renderOp

    // 资源请求：取资源数据里的美颜分组 (GUESS: as the colour panel takes colorTab)
    override fun getRequestFlow(): BooleanCallback<ResourceData, ResourceGroup?> =
        object : BooleanCallback<ResourceData, ResourceGroup?> {
            override fun invoke(p: ResourceData): ResourceGroup? = p.beautyTab
        }

    override fun getPrimaryPanel(): AiModelSupport<BeautyLayer>? = null

    override fun getSecondaryPanel(): DraftResultProvider<BeautyLayer>? = null

    fun getDefaultItem(): EditorPanelConfig {
        var item = findItem(session.panelConfig.panelList, "beauty")
        // An entry counts as missing when it has no sub-panels, which also covers the empty
        // default from findItem. The fallback lists the same sub-panel ids that
        // BeautyPanelViewModel branches on.
        if (item.panelList.isEmpty()) {
            item = EditorPanelConfig(
                "beauty", "美颜",
                panelList = listOf(
                    EditorPanelConfig("beauty_oneclickeffect", "一键美颜", "ai_editor_one_click_beauty.png", true, "", emptyList(), "extra"),
                    EditorPanelConfig("beauty_makeup", "美妆", "ai_editor_makeup.png", true, "", emptyList(), "extra"),
                    EditorPanelConfig("beauty_whiten", "美白", "ai_editor_whiten.png", true, "", emptyList(), "extra"),
                    EditorPanelConfig("beauty_smooth", "磨皮", "ai_editor_smooth.png", true, "", emptyList(), "extra"),
                    EditorPanelConfig("beauty_reshape", "面部重塑", "ai_editor_face_reshape.png", true, "", emptyList(), "extra")
                )
            )
        }
        return item
    }

    /**
     * Rebuilds the default item on each call, so later changes to the session's panel list are
     * seen, then finds the sub-panel by id inside it.
     */
    fun getItemById(id: String): EditorPanelConfig? = findItem(getDefaultItem().panelList, id)

    fun getState(): LiveData<EditorPanelConfig> = item

    /**
     * Dispatches the effect event before the panel event, both scoped to panel id "beauty";
     * resetDefault sends only the panel event.
     */
    fun resetEffects() {
        store.dispatch(EditEventKeys.getEffectEventKey(), EditEventBaseValue(panelId = "beauty"))
        store.dispatch(EditEventKeys.getPanelEventKey(), EditEventBaseValue(panelId = "beauty"))
    }

    fun resetDefault() {
        val key = EditEventKeys.getPanelEventKey()
        val value = EditEventBaseValue(panelId = "beauty")
        store.dispatch(key, value)
    }

    /**
     * Behaves like BeautyRenderOp for its panel id, except that history is recorded as Main and
     * the move op reuses renderOperation().
     */
    private class BeautyMainRenderOp(panelId: String) : BeautyRenderOp(panelId) {
        override fun getHistoryType(): IResourceRenderOp.HistoryType = IResourceRenderOp.HistoryType.Main

        override fun getMoveOp(): suspend (NodeWrapper, BeautyLayer?) -> BeautyLayer? = renderOperation()
    }
}
