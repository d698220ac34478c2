/*
 * Works like DeeplinkImagePickCallback but calls ImageEditorOpener.openWithPrompt: the first
 * picked image becomes a SearchPhotoItem and opens with the stored edit source and prompt. A null
 * prompt is sent as an empty string. It returns true even when the list is null or empty, in which
 * case nothing opens.
 */
package ai.deeplink

import android.webkit.URLUtil
import app.velvavio.SearchPhotoItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback

class PromptImagePickCallback(val opener: ImageEditorOpener, val editFrom: String?,val prompt: String?) : ResultFilterCallback {
    override fun onResult(items: MutableList<ImagePickerItem>?): Boolean {
        items?.firstOrNull()?.let { firstItem ->
            val photoItem = SearchPhotoItem(
                firstItem.url,
                !URLUtil.isNetworkUrl(firstItem.url),
                0L,
                null,
                null
            ).apply {
                downloadUrl = "ai_image"
                previewUrl = "image_refer"
                sourceTag = firstItem.sourceTag
                previewPath = firstItem.previewPath
                uploadIndex = 8
            }
            opener.openWithPrompt(photoItem, editFrom,prompt.orEmpty())
        }
        return true
    }
}
