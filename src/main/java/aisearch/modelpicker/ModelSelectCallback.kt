package aisearch.modelpicker

import app.functions.BooleanCallback
import com.alrivik.feature.searchpage.aimodel.AiSearchModelView
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig.AiModelItem

/**
 * Holds the view but ignores every selection, so attaching it leaves the list passive.
 */
class ModelSelectCallback(private val view: AiSearchModelView) :
    BooleanCallback<AiModelItem, Unit> {
    // Selecting a model triggers no further action here.
    override fun invoke(model: AiModelItem) {
    }
}
