/*
 * Loads paged search results for one search tab and keeps the shown cards in step with interaction
 * and follow events. requestData reads the query and search type from the provider given to
 * setQueryProvider. It calls the search client on the main dispatcher, turns the users and
 * articles it gets back into ItemModel cards tagged with a CardType and extras, then replaces or
 * extends the list from findDataSource and reports to the callback. onEvent patches the data
 * objects held by those cards.
 */
package com.talvovex.search.result

import com.talvovex.home.ASHomeUtil
import com.talvovex.xchannel.XChannelListResponse
import com.talvovex.xchannel.mvp.ListDataSource.ListLoadCallback
import com.talvovex.xlist.XLoadingFooter
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.search.bean.ASSearchUserInfo
import com.bririlin.kmp_ai_studio.search.net.AsSearchHttpClient
import analytics.EventListener2
import analytics.EventRegistry
import org.json.JSONObject
import app.card.factory.CardType
import app.card.factory.ItemModel
import datasource.BaseDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs

class ASSearchResultDataSourceDelegate : BaseDataSource(), EventListener2 {
    private var queryProvider: ASSearchResultItem? = null

    /**
     * Each instance subscribes to both keys as soon as it is built, so onEvent can run before any
     * provider is set.
     */
    init {
        EventRegistry.addListener("aigc_template_interact_info_update", this)
        EventRegistry.addListener("aigc_template_follow_status_change", this)
    }

    /**
     * With a provider set, the cards live in that result item's response; without one, the base
     * class's list is used.
     */
    override fun findDataSource(): XChannelListResponse {
        return queryProvider?.response ?: super.findDataSource()
    }

    override fun requestData(
        newest: Boolean,
        params: MutableMap<String, Any>?,
        callback: ListLoadCallback?
    ) {
        val startTime = System.currentTimeMillis()
        var snapshotId: String? = null
        // Only paging loads (newest false) send a snapshot id, read from the last card's extras; a
        // refresh or an empty list sends null.
        if (!newest) {
            val items = findDataSource().wholeList
            if (items.isNotEmpty()) {
                snapshotId = items.last().extras?.get("snapshotId")?.toString()
            }
        }
        val query = queryProvider?.imageUrl
        val searchType = queryProvider?.title
        // Articles are requested for every search type except "user"; each request asks for 20
        // results.
        val showArticles = (searchType != "user")
        CoroutineScope(Dispatchers.Main).launch {
            val res = AsSearchHttpClient.submitSearch(query, searchType, snapshotId, showArticles, 20)
            val costTime = abs(System.currentTimeMillis() - startTime)
            if (newest) {
                if (costTime < 200) {

                } else if (costTime == 200L) {

                } else {

                }
            }
            if (res.code == 0) {
                val data = res.data
                val modelList = mutableListOf<ItemModel>()
                if (data != null) {
                    val userItems = data.users?.items?.takeIf { it.isNotEmpty() }
                    // User cards come only on the first page of the mixed search (empty type) or
                    // on every page of the user search, so paging a mixed search adds articles
                    // alone.
                    if (userItems != null && ((newest && searchType == "") || searchType == "user")) {
                        val users = when (searchType) {
                            "" -> {
                                // Show fewer users when the first user already brings enough articles
                                val limit = (userItems.firstOrNull()?.articles?.size ?: 0).let { if (it < 2) 3 else 2 }
                                // Example: if the first user has 1 article the limit is 3, so 5
                                // users give 3 cards; with 2 or more articles it is 2;
                                // coerceAtMost keeps subList in range when fewer users come back.
                                userItems.subList(0, userItems.size.coerceAtMost(limit))
                            }

                            else -> {
                                userItems
                            }
                        }

                        users.forEach {
                            if (searchType == "user") {
                                // This clears the article list on the response object itself, so
                                // user cards in this tab hold no articles.
                                it.articles?.clear()
                            }
                            modelList.add(ItemModel(it.creatorId, it).also { item ->
                                item.progress = CardType.USER
                                item.extras["snapshotId"] = data.users?.snapshotId
                            })
                        }

                        if (searchType == "") {
                            if (modelList.isNotEmpty()) {
                                modelList.add(ItemModel(CardType.USER_SEE_ALL.toString(), data.users).apply {
                                    progress = CardType.USER_SEE_ALL
                                    extras["snapshotId"] = data.users?.snapshotId
                                    // modelList still holds only user cards here, because apply
                                    // runs before add. Example: 5 users cut to 3 gives 5 > 3, so
                                    // the see-all card is shown. 2 users under a limit of 3 gives
                                    // 2 <= 2, so it follows hasMore.
                                    extras["showSeeAll"] = if (userItems.size <= modelList.size) {
                                        data.users?.hasMore == true
                                    } else true
                                })
                            }
                        }
                    }
                }

                // Articles are added after the users and the see-all card, so they follow them in
                // the list.
                if (searchType == "" || searchType == "article") {
                    if (data != null) {
                        data.articles?.items?.forEach {
                            modelList.add(ItemModel(it.id, it).also { item ->
                                item.progress = CardType.ARTICLE
                                item.extras["snapshotId"] = data.articles?.snapshotId
                            })
                        }
                    }
                }

                if (modelList.size > 0) {
                    modelList.forEach {
                        // Every card of this page records which search type and query produced it.
                        it.extras["search_type"] = searchType
                        it.extras["query_content"] = query
                    }
                    // A refresh replaces the list and paging appends to it. The callback reports
                    // success with the page's count even when the page is empty.
                    if (newest) {
                        findDataSource().setItems(modelList)
                    } else {
                        findDataSource().items.addAll(modelList)
                    }
                    findDataSource().refreshData()
                }
                callback?.onLoaded(true, modelList, modelList.size)
            } else {
                // Any code other than 0 counts as failure: an error tip for that code goes into
                // params and no items are returned.
                params?.put("error_tips", XLoadingFooter.getErrorTips(res.code))
                callback?.onLoaded(false, null, 0)
            }
        }
    }

    fun setQueryProvider(provider: ASSearchResultItem?) {
        this.queryProvider = provider
    }

    override fun onEvent(key: String, data: Any?) {
        // Updates run on the main thread and change the cached item objects in place without
        // refreshing the list.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                if (key == "aigc_template_interact_info_update") {
                    if (data is JSONObject) {
                        // User cards pass the update to each of their articles and article cards
                        // take it directly; other card types are skipped.
                        findDataSource().wholeList.forEach {
                            if (it.data is ASSearchUserInfo) {
                                it.data?.let { d -> (d as ASSearchUserInfo).articles?.forEach { a -> ASHomeUtil.updateInteractInfo(a, data as JSONObject) } }
                            } else if (it.data is ASHomeIdeaTemplateData) {
                                ASHomeUtil.updateInteractInfo(it.data as ASHomeIdeaTemplateData, data)
                            }
                        }
                    }
                } else if (key == "aigc_template_follow_status_change") {
                    if (data is JSONObject) {
                        findDataSource().wholeList.forEach {
                            if (it.data is ASSearchUserInfo) {
                                // A follow change sets the user's own follow state and the author
                                // follow state on each of that user's articles.
                                ASHomeUtil.updateSearchUserFollow((it.data as ASSearchUserInfo), data as JSONObject)
                                (it.data as ASSearchUserInfo).articles?.forEach { a -> ASHomeUtil.updateAuthorFollow(a, data) }
                            } else if (it.data is ASHomeIdeaTemplateData) {
                                ASHomeUtil.updateAuthorFollow(it.data as ASHomeIdeaTemplateData, data)
                            }
                        }
                    }
                }
            } catch (_: Throwable) {
                // Failures while updating cached items are ignored
            }
        }
    }
}
