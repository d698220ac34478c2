/*
 * Picks which of the models shown in the tab strip the container should expand when the model list
 * changes. A model whose toolId equals the cached tool id becomes selected and expanded. If none
 * matches, the first visible model is expanded but left unselected. Either choice is passed to the
 * container through updateSelectedItem.
 */
package com.alrivik.feature.homepage.aimultimode

import app.search.mode.ModelChangeListener
import app.ai.search.AiSearchToolUtils
import android.text.TextUtils
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig.AiModelItem
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager

class AiModelChangeListener internal constructor(private val container: AiMultiModeContainer) : ModelChangeListener {

    override fun onModelListChanged() {
        val allModels = AiSearchModelConfigManager.instance.modelList
        val visibleModels = ArrayList<AiModelItem>()
        for (item in allModels) {
            if (item.isCanShowInTab) {
                visibleModels.add(item)
            }
        }
        // If no model can be shown in the tab, nothing is pushed, so the container keeps its
        // current state.
        if (visibleModels.isEmpty()) {
            ULog.i(container.logTag, "ChangeSearchModelListener ai\u6a21\u5f0f\u5217\u8868\u6570\u636e\u4e3a\u7a7a")
            return
        }
        val toolId: String? = AiSearchToolUtils.getToolId()
        var cacheModel: AiModelItem? = null
        for (item in visibleModels) {
            // TextUtils.equals counts two nulls as equal, so a null cached tool id matches an item
            // whose toolId is also null.
            if (TextUtils.equals(toolId, item.toolId)) {
                cacheModel = item
                break
            }
        }
        if (cacheModel != null) {
            ULog.i(container.logTag, "ChangeSearchModelListener cacheModel toolId $toolId")
            cacheModel.isSelected = true
            cacheModel.isExpand = true
            container.updateSelectedItem(cacheModel, true)
        } else {
            // visibleModels is known to be non-empty here, so this always picks a model, and it is
            // expanded without being marked selected.
            val firstItem = visibleModels.firstOrNull()
            if (firstItem != null) {
                firstItem.isSelected = false
                firstItem.isExpand = true
                container.updateSelectedItem(firstItem, false)
            }
        }
    }
}
