/*
 * Reacts to a model being selected or deselected, updating the editor's model or the container's
 * selection depending on which entry raised the event.
 */
package com.alrivik.feature.searchpage.searchbar

import app.search.mode.ModeListener
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager
import com.alrivik.feature.searchpage.main.SearchStatReporter as IxvaTecFlow
import com.alrivik.feature.searchpage.model.MultiModeEntry

/**
 * 切换AI模型的入口
 */
class ModelSwitchCallback internal constructor(
    private val editor: SearchEditor
) : ModeListener {

    override fun onModeSelected(modeItem: AiSearchModelConfig.AiModelItem, selected: Boolean, entry: MultiModeEntry) {
        // Deselecting falls back to the config manager's AI search item rather than leaving no
        // model.
        if (entry != MultiModeEntry.HOMEPAGE) {
            if (selected) {
                editor.changeSearchModel(modeItem)
            } else {
                editor.changeSearchModel(AiSearchModelConfigManager.instance.getAiSearchItem())
            }
            editor.multiModeContainer.refreshSelectionState()
            // The statistic uses the item's toolId even when it was deselected.
            IxvaTecFlow.reportDeepThinkItemClick(modeItem.toolId)
        }
        // Both checks are independent, so HOMEPAGE only updates the container, SEARCH_PAGE only
        // the model, and any other entry runs both.
        if (entry != MultiModeEntry.SEARCH_PAGE) {
            editor.multiModeContainer.updateSelectedItem(modeItem, selected)
        }
    }

}
