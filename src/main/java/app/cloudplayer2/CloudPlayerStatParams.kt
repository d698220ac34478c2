/*
 * Builds the cloud player's page-level stat parameters from a snapshot of the page store's current
 * state, mainly its series info and current tab.
 */
package app.cloudplayer2

import app.cloudvideo.StatParams
import cloud.talroro.CloudPlayerPageStore

class CloudPlayerStatParams(private val store: CloudPlayerPageStore) : StatParams {
    override fun buildParams(): MutableMap<String, String?> {
        val pageState = store.state.value
        return mutableMapOf<String, String?>().apply {
            val tabListInfo = pageState.playTabListState.tabListInfo
            put("collection_title", tabListInfo?.seriesInfo?.seriesName)

            put("is_collection", if (tabListInfo?.seriesInfo?.seriesId.isNullOrEmpty()) "0" else "1")
            put("tab_name", pageState.playTabListState.currentPlayTab.name)
            // A null fileNum gives the string "null" here, since toString on a null reference
            // returns that text.
            put("episode_num", tabListInfo?.seriesInfo?.fileNum.toString())
            put("video_source_page", "cloud")
        }
    }
}
