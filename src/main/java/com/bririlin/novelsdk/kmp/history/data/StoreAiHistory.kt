/*
 * Saves the AI history page as a first-screen cache. This happens once, only when the fetch
 * finished in time, this is the first load and the loaded flag is false. The list is stored with
 * the user id and a more-pages flag as one JSON string in preferences.
 */
package com.bririlin.novelsdk.kmp.history.data

import account.AccountFacade
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.bririlin.novelsdk.kmp.history.net.AIHistoryNetWorkManager
import jsonutil.appJson
import json.jsonBuilder
import kotlin.jvm.internal.Ref
import kotlinx.serialization.builtins.ListSerializer
import app.logging2.AppLogger
import airship.storage.PrefsFacade

/**
 * 在时限内拿到 AI 历史、为首次加载且尚未标记时，将 u_id、AI 历史列表与可加载更多标记写入首屏缓存。
 */
internal suspend fun storeAiHistory(
    timeIn: Ref.BooleanRef,
    manager: HistoryDataManager,
    aiHistoryList: List<LocalBookHistoryModel>
) {
    if (timeIn.element && manager.isFirstLoad() && !manager.getAiHistoryLoaded()) {
        // This flag is cleared before writing, so later calls skip this block even if a following
        // step throws.
        manager.setFirstLoad(false)
        val cache = manager.getCache()
        val remoteList = aiHistoryList
        val hasMore = AIHistoryNetWorkManager.hasMore()

        // The list is encoded to a JSON string and stored as a string value, so readers must
        // decode it twice.
        val cacheModelStr = appJson().encodeToString(
            ListSerializer(LocalBookHistoryModel.serializer()),
            remoteList
        )
        AppLogger.log(
            "storeAiHistory",
            "json:$cacheModelStr"
        )
        val cacheObj = jsonBuilder {
            putString("u_id", AccountFacade.getUid())
            putString("REMOTE_DATA_LIST_KEY", cacheModelStr)
            putBoolean("REMOTE_DATA_LIST_CAN_LOAD_MORE_KEY", hasMore)
        }
        val cacheStr = cacheObj.toString()
        PrefsFacade.putString(
            "HISTORY_REMOTE_FIRST_SCREEN_KEY",
            cacheStr
        )
    }
}
