/*
 * Accepts tool data only when its key is "ai_video"; null data is rejected.
 */
package search.aitool

import com.alrivik.feature.searchpage.aitool.BaseAiToolData

import callback.ArgCallback as BooleanCallback

class AiVideoToolFilter : BooleanCallback<BaseAiToolData?> {
    override fun invoke(data: BaseAiToolData?): Boolean = data?.key == "ai_video"
}
