/*
 * Loads a single shared item for a detail page. It reads shareId and authorId from the config
 * extras, fetches the item on the main dispatcher, and turns the result into one header card. If
 * the request fails, it stores error tips in the caller's extras map and reports failure. If it
 * succeeds, it replaces or extends the list depending on newest, refreshes it, and reports the
 * card through the callback.
 */
package com.talvovex.home.detail.delegate

import com.talvovex.home.detail.ASDetailConfig
import com.talvovex.home.detail.ASDetailFactory
import com.talvovex.xchannel.mvp.ListDataSource
import com.talvovex.xlist.XLoadingFooter
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.card.factory.ItemModel
import datasource.BaseDataSource

/**
 * 分享详情页 DataSource 代理
 */
class ASDetailCreateShareDataSourceDelegate(
    private val mConfig: ASDetailConfig
) : BaseDataSource() {

    override fun requestData(
        newest: Boolean,
        extras: MutableMap<String, Any>?,
        callback: ListDataSource.ListLoadCallback
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // A missing key becomes an empty string, so the request is still sent with empty ids.
            val shareId = mConfig.extras["shareId"]?.toString() ?: ""
            val authorId = mConfig.extras["authorId"]?.toString() ?: ""
            
            val response = AIStudioDataAPI.getShare(shareId, authorId)

            if (response.code != 0) {
                // The tips go into the caller's extras map, so with a null map only the failure
                // callback is made.
                extras?.put("error_tips", XLoadingFooter.getErrorTips(response.code))
                callback.onLoaded(false, null, 0)
            } else {
                val headDatas = arrayListOf<ItemModel>()
                // Missing data is shown as a placeholder card with status "2"
                val ideaTemplateData = response.data?.also {
                    it.status = "0"
                    // When both title and contentText are null or empty, content's prompt becomes
                    // the title; if content is null, the title stays null.
                    if (it.title.isNullOrEmpty() && it.contentText.isNullOrEmpty()) {
                        it.title = it.content?.prompt
                    }
                } ?: ASHomeIdeaTemplateData().apply { status = "2" }
                val headItem = ASDetailFactory.createCardData(ideaTemplateData)
                // Copies image_index from the page config onto the card's extras.
                headItem.extras["image_index"] = mConfig.extras["image_index"]
                headDatas.add(headItem)
                
                // A newest load replaces the whole list with this one card, while other loads
                // append it after the existing items.
                if (newest) {
                    listDataSource().items = headDatas
                } else {
                    listDataSource().items.addAll(headDatas)
                }
                listDataSource().refreshData()
                callback.onLoaded(true, headDatas, headDatas.size)
            }
        }
    }
}
