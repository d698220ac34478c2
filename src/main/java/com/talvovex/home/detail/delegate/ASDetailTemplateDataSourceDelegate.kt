/*
 * Pages through a recommendation list for a template detail page. curPage and hasMore persist
 * between calls: a newest call restarts at page 1 and clears the end flag, while later calls ask
 * for the next page. Each request combines config values (imageUrl, title, tab extras, subtitle,
 * source), the last loaded item's location and sessionId, and the caller's extras. Response items
 * become cards that replace or extend the list, and paging state is committed only on success.
 */
package com.talvovex.home.detail.delegate

import com.talvovex.home.ASHomeUtil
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
 * 模板详情页 DataSource 代理
 */
class ASDetailTemplateDataSourceDelegate(
    private val mConfig: ASDetailConfig
) : BaseDataSource() {

    /**
     * Last page that loaded successfully; it is written only in the success branch.
     */
    private var curPage = 1
    /**
     * Whether the server reported more pages; it is reset on newest and becomes false when the
     * response data is null.
     */
    private var hasMore = true

    override fun requestData(
        newest: Boolean,
        extras: MutableMap<String, Any>?,
        callback: ListDataSource.ListLoadCallback
    ) {
        if (newest) {
            this.hasMore = true
        }
        
        // Once the end is reached, a load-more reports an empty success without making a network
        // call.
        if (!newest && !this.hasMore) {
            callback.onLoaded(true, ArrayList(), 0)
            return
        }

        // The last list item supplies the paging cursor and sessionId; it is null if the list is
        // empty or the item is not template data.
        val lastData = listDataSource().wholeList.lastOrNull()?.data as? ASHomeIdeaTemplateData
        val enterFrom = mConfig.imageUrl?.takeIf { it.isNotEmpty() } ?: ""
        // Only a load-more sends a location, so a fresh load starts without a cursor.
        val lastLocation = if (!newest && lastData != null) lastData.location else null
        val insertId = if (newest) mConfig.title else null
        
        val tabId = mConfig.extras["tabId"]?.toString() ?: ""
        val tabName = mConfig.extras["tabName"]?.toString() ?: ""
        
        // The item stored under the config title supplies its iflowItemId as relatedItem, or an
        // empty string if it is absent.
        val detailData = listDataSource().get(mConfig.title)?.data as? ASHomeIdeaTemplateData
        val relatedItem = detailData?.iflowItemId ?: ""
        
        // This local shadows the field. For example, after pages 1 and 2 have loaded, a load-more
        // asks for page 3, while newest always asks for page 1.
        val curPage = if (newest) 1 else this.curPage + 1
        
        val reqExtras = HashMap<String, Any?>().apply {
            put("relatedItem", relatedItem)
            put("curPage", curPage)
            put("sessionId", lastData?.sessionId ?: "")
            put("privacyConfig", ASHomeUtil.isNovelRecoEnabled())
            // The caller's extras are added last, so they override matching keys set above.
            extras?.let { putAll(it) }
        }

        CoroutineScope(Dispatchers.Main).launch {
            val eventType = if (newest) "ENTER" else "DOWN"
            
            val response = AIStudioDataAPI.getRecommendList(
                "mobile", enterFrom, eventType, 10, lastLocation, insertId,
                tabId, tabName, reqExtras, mConfig.subtitle, mConfig.source
            )

            if (response.code == 0) {
                val headDatas = arrayListOf<ItemModel>()
                val data = response.data
                this@ASDetailTemplateDataSourceDelegate.hasMore = data?.hasMore() ?: false
                
                data?.list()?.forEach { item ->
                    headDatas.add(ASDetailFactory.createCardData(item))
                }
                data?.list()?.lastOrNull()?.let {
                    // The last item's createTime, as a long in string form, becomes
                    // mConfig.subtitle, which is sent with the next request.
                    it.createTime?.let { subtitle -> mConfig.subtitle = subtitle.toLong().toString() }
                }
                // The page advances only here, so after a failed request the next load-more asks
                // for the same page again.
                this@ASDetailTemplateDataSourceDelegate.curPage = curPage
                if (newest) {
                    listDataSource().items = headDatas
                } else {
                    listDataSource().items.addAll(headDatas)
                }
                listDataSource().refreshData()
                callback.onLoaded(true, headDatas, headDatas.size)
            } else {
                extras?.put("error_tips", XLoadingFooter.getErrorTips(response.code))
                callback.onLoaded(false, null, 0)
            }
        }
    }
}
