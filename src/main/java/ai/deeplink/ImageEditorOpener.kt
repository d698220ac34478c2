/*
 * Opens the AI studio tool for a picked SearchPhotoItem. onResult and openWithPrompt build the
 * same AiToolRequest from the item's file path and jump data, send BEFORE_OPEN_AI_TOOL, and then
 * navigate. They differ only in where editFrom and the prompt come from. A missing or unknown mode
 * id falls back to PART_REDRAW, and nothing happens when the item has no file path.
 */
package ai.deeplink

import mellazo.search.AiStudioNavigator
import android.text.TextUtils
import app.aitool2.AiToolRequest
import app.velvavio.SearchPhotoItem
import com.bririlin.skbase.constant.ToolMode
import message.EventDispatcher
import message.MessageIds

class ImageEditorOpener(private val modeId: String?) : ResultCallback<SearchPhotoItem> {
    override fun onResult(param: EditOpenParam<SearchPhotoItem>) {
        // editFrom is set on the resolved mode and later read back as the request placeholder, so
        // the placeholder equals param.editFrom.
        val mode = ToolMode.fromId(modeId ?: "") ?: ToolMode.PART_REDRAW
        mode.editFrom = param.editFrom
        val imageEditRequestPara = param.item
        // The request prompt is taken from the param's cloudDriveFid field.
        val prompt = param.cloudDriveFid

        if (imageEditRequestPara != null && !TextUtils.isEmpty(imageEditRequestPara.filePath)) {
            val data = imageEditRequestPara.jumpData
            val title = if (data != null) data.clouddrive_thumbnail else ""
            // hasCutout is true when the file path equals the jump data's cloud-drive image URL or
            // the item's source is cloud_drive. Without jump data the path is compared with an
            // empty string, which cannot match because the path is non-empty here.
            val hasCutout = TextUtils.equals(imageEditRequestPara.filePath, if (data != null) data.clouddrive_img_url else "")
                    || "cloud_drive" == imageEditRequestPara.sourceTag

            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.BEFORE_OPEN_AI_TOOL)

            val request = AiToolRequest(imageEditRequestPara.filePath, hasCutout).apply {
                this.title = title
                this.toolMode = mode
                this.imageUrl = ""
                this.placeholder = mode.editFrom
                this.prompt = prompt
            }

            AiStudioNavigator.navigateAiStudio(request)
        }
    }

    /**
     * Same flow as onResult, but editFrom and the prompt come in as arguments, which
     * PromptImagePickCallback fills with its stored edit source and parsed prompt.
     */
    fun openWithPrompt(imageEditRequestPara: SearchPhotoItem, editFrom:String?,img_url: String?) {
        val mode = ToolMode.fromId(modeId ?: "") ?: ToolMode.PART_REDRAW
        mode.editFrom = editFrom

        if (imageEditRequestPara != null && !TextUtils.isEmpty(imageEditRequestPara.filePath)) {
            val data = imageEditRequestPara.jumpData
            val title = if (data != null) data.clouddrive_thumbnail else ""
            val hasCutout = TextUtils.equals(imageEditRequestPara.filePath, if (data != null) data.clouddrive_img_url else "")
                    || "cloud_drive" == imageEditRequestPara.sourceTag

            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.BEFORE_OPEN_AI_TOOL)

            val request = AiToolRequest(imageEditRequestPara.filePath, hasCutout).apply {
                this.title = title
                this.toolMode = mode
                this.imageUrl = ""
                this.prompt = img_url
                this.placeholder = mode.editFrom

            }

            AiStudioNavigator.navigateAiStudio(request)
        }
    }
}
