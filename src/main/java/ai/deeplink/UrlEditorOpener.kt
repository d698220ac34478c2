/*
 * Opens the AI studio tool for an image given as a URL string. The isCloud flag and cloud-drive id
 * go to the request, and the preview image goes in as videoUrl. Nothing happens when the item
 * string is empty.
 */
package ai.deeplink

import android.text.TextUtils
import app.aitool2.AiToolRequest
import mellazo.search.AiStudioNavigator
import com.bririlin.skbase.constant.ToolMode

class UrlEditorOpener(private val modeId: String?) : ResultCallback<String> {
    override fun onResult(param: EditOpenParam<String>) {
        val mode = ToolMode.fromId(modeId ?: "") ?: ToolMode.PART_REDRAW
        mode.editFrom = param.editFrom
        val imgUrl = param.item
        if (!TextUtils.isEmpty(imgUrl)) {
            val request = AiToolRequest(imgUrl, param.isCloud, param.cloudDriveFid).apply {
                this.videoUrl = param.previewImg
                this.toolMode = mode
                this.placeholder = mode.editFrom
            }
            AiStudioNavigator.navigateAiStudio(request)
        }
    }
}
