/*
 * Receives what the album picker returned and opens the search page with it. The request's from
 * and by2 extras are carried over as search_from and search_by2.
 */
package com.alrivik.feature.deeplink.handler

import app.adrequest.AdRequestParams
import search.tools.MellaZoSwitch
import android.webkit.ValueCallback
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.cms.ImageSearchSampleConfig
import com.alrivik.feature.searchpage.main.SearchPageController
import message.EventDispatcher
import message.MessageIds

/**
 * 带上选中的样例或图片打开搜索页
 */
class SearchSampleCallback(private val requestData: AdRequestParams) : ValueCallback<Any> {

    override fun onReceiveValue(imageItems: Any?) {
        val param = SearchPageController.SearchActionParam()
        val urlParam = param.params
        val adRequestData = requestData.extras as HashMap<String, String>
        urlParam["search_from"] = adRequestData.get("from")
        urlParam["search_by2"] = adRequestData.get("by2")
        // A single sample item becomes a one-item picker list and also sets the query. A list is
        // used as the picked images. Any other value, including null, opens the page with no
        // images.
        if (imageItems is ImageSearchSampleConfig.SampleItem) {
            val items: MutableList<ImagePickerItem> = ArrayList()
            items.add(MellaZoSwitch.createPickerItem(imageItems)!!)
            param.imageItems = items
            param.query = imageItems.query
        } else if (imageItems is List<*>) {
            param.imageItems = imageItems as MutableList<ImagePickerItem>
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_SEARCH_PAGE, 0, 0, param)
    }
}
