/*
 * Refreshes the page's parent-directory info through the page store's repository. On success it
 * reloads the tab list from the repository's tab list, playlist states and parent dir.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.LoadTabListReducer
import cloud.talroro.CloudPlayerPageStore
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

class UpdateParentDirInfo() : MviEffect<CloudPlayerPageState> {
    override suspend fun call(store: Store<CloudPlayerPageState>) {
        // Only a CloudPlayerPageStore exposes a repository, so any other store makes this a silent
        // no-op.
        if (store !is CloudPlayerPageStore)
            return
        val repository = store.repository

        var result = repository.requestParentInfo()
        // A failed request skips the dispatch, so the tab list keeps its previous data.
        if (!result.isSuccess) return
        store.dispatch(
            LoadTabListReducer(
                store.repository.tabListInfo,
                store.repository.playListStates,
                store.repository.parentDir
            )
        )
    }
}
