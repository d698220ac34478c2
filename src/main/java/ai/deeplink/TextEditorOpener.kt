/*
 * Opens the AI studio tool for a history edit with no image path. The param's item string goes
 * into extraData and its cloudDriveFid goes into the prompt. An empty item opens nothing.
 */
package ai.deeplink

import android.text.TextUtils
import app.aitool2.AiToolRequest
import mellazo.search.AiStudioNavigator
import com.bririlin.skbase.constant.ToolMode

class TextEditorOpener(private val modeId: String?) : ResultCallback<String> {
    override fun onResult(param: EditOpenParam<String>) {
        val mode = ToolMode.fromId(modeId ?: "") ?: ToolMode.PART_REDRAW
        mode.editFrom = param.editFrom
        val prompt = param.item
        // A missing cloudDriveFid is sent as an empty prompt.
        val img_url = param.cloudDriveFid ?: ""
        if (!TextUtils.isEmpty(prompt)) {
            val request = AiToolRequest("", true, 1, null, false, true).apply {
                this.extraData = prompt
                this.toolMode = mode
                this.prompt = img_url
                this.placeholder = mode.editFrom
            }
            AiStudioNavigator.navigateAiStudio(request)
        }
    }
}
