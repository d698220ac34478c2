/*
 * Turns the first picked image into a SearchPhotoItem, tags it with fixed download and preview
 * markers plus the picker's source and path, and hands it to the editor as a one-item list. The
 * same item is then passed to PromptSelectBridge. Any further picked items are ignored, and a null
 * or empty list does nothing.
 */
package com.alrivik.feature.searchpage.searchbar

import app.velvavio.SearchFileItem
import app.velvavio.SearchPhotoItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectBridge
import com.ucweb.common.util.network.URLUtil

class ImagePickerResultListener(private val editor: SearchEditor) : ResultFilterCallback {

    override fun onResult(imagePickerItems: List<ImagePickerItem>?): Boolean {
        val item = imagePickerItems?.firstOrNull()
        if (item != null) {
            val fileItem: SearchFileItem = SearchPhotoItem(
                    item.url,
                    !URLUtil.isNetworkUrl(item.url),
                    item.size,
                    null,
                    null
            )
            fileItem.downloadUrl = "ai_image"
            fileItem.previewUrl = "image_refer"
            fileItem.sourceTag = item.source
            fileItem.previewPath = item.path
            // 添加了文件逻辑
            val list: MutableList<SearchFileItem> = ArrayList()
            list.add(fileItem)
            editor.onReceiveFileItems(list)

            PromptSelectBridge.onItemSelected(fileItem)
        }
        // Returns false whether or not an item was handled.
        return false
    }
}
