/*
 * Turns the first image returned by the image picker into a reference-image search item and passes
 * it on. The item is registered with PromptSelectBridge, then wrapped with the view model's
 * current template in a SelectRefImage event that DialogCallbackHub dispatches.
 */
package com.alrivik.feature.mellazo2.dialog

import app.mellazo.callback.DialogCallbackHub
import app.velvavio.SearchFileItem
import app.velvavio.SearchPhotoItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectBridge
import com.ucweb.common.util.network.URLUtil

internal class ImagePickResultListener(private val viewModel: MellaZoPanelViewModel) : ResultFilterCallback {
    override fun onResult(list: List<ImagePickerItem>?): Boolean {
        // Only the first picked item is used; a null or empty list skips all the work below.
        val imagePickerItem = list?.firstOrNull() as ImagePickerItem?
        imagePickerItem?.let {
            // The second argument is true exactly when the picked URL is not a network URL, for
            // example a local file path.
            val searchFileItem: SearchFileItem = SearchPhotoItem(
                it.url,
                !URLUtil.isNetworkUrl(
                    it.url
                ),
                0,
                null,
                null
            )
            searchFileItem.downloadUrl = "ai_image"
            searchFileItem.previewUrl = "image_refer"
            searchFileItem.sourceTag = it.sourceTag
            searchFileItem.previewPath = it.previewPath
            val fileItemList = arrayListOf<SearchFileItem>()
            fileItemList.add(searchFileItem)
            PromptSelectBridge.onItemSelected(searchFileItem)
            val mellaZoEvent = MellaZoPanelEvent.SelectRefImage(imgList = fileItemList, currentTemplateData = viewModel.getCurrentTemplate())
            DialogCallbackHub.dispatch(mellaZoEvent)
        }
        // Returns false whether or not an item was handled.
        return false
    }
}
