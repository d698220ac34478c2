/*
 * Picker callback that turns the first picked image into a SearchPhotoItem and passes it, wrapped
 * in an EditOpenParam, to the given opener. Any further items are ignored. It returns true whether
 * or not the list held an item.
 */
package ai.deeplink

import android.webkit.URLUtil
import app.velvavio.SearchPhotoItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback

class DeeplinkImagePickCallback(
    val opener: ResultCallback<SearchPhotoItem>,
    val editFrom: String?
) : ResultFilterCallback {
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
            // A missing cloudDriveFid is sent as an empty string, and isCloud is fixed to false.
            opener.onResult(EditOpenParam(photoItem, editFrom, false, firstItem.cloudDriveFid ?: "", ""))
        }
        return true
    }
}
