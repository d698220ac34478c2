/*
 * Loads more episodes for one tab of the cloud player's anthology panel, as an MVI effect that
 * acts only on a CloudPlayerPageStore. It sets the panel's loadingMore to LOADING and, for a tab
 * with no subtabs, may ask the store's repository for a 40-item page. It then copies the
 * repository's tab, play-list and parent-dir data into page state through LoadTabListReducer and
 * sets loadingMore back to IDEAL.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.LoadTabListReducer
import app.cloudplayer.UpdatePlayerStateAction
import app.logging2.AppLogger
import cloud.talroro.CloudPlayerPageStore
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.Load
import com.bririlin.kmp.kmp_clouddrive.video.LoadingState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

/**
 * tabInfo selects the play list to load, and load picks the paging direction; a null load means
 * only an initial load can happen.
 */
class LoadVideoListMiddlewareAction(
    private val tabInfo: TabInfo,
    private val load: Load?
) : MviEffect<CloudPlayerPageState> {
    override suspend fun call(store: Store<CloudPlayerPageState>) {
        // With any other store type this effect does nothing, and loadingMore is left untouched.
        if (store is CloudPlayerPageStore) {
            store.dispatch(
                UpdatePlayerStateAction(
                    playTabListState = store.state.value.playTabListState.copy(
                        anthologyPanelState = store.state.value.playTabListState.anthologyPanelState.copy(
                            loadingMore = LoadingState.LOADING
                        )
                    )
                )
            )
            // Tabs with subtabs load nothing here, but loadingMore still goes from LOADING to
            // IDEAL.
            if (!tabInfo.hasSubTabs) {
                val originTabState = store.state.value.playTabListState.playListMap[tabInfo]
                // A tab with no entry in playListMap always triggers a load, whatever load is.
                val needInitLoad = originTabState == null || originTabState.shouldLoad()
                AppLogger.log(
                    "LoadVideoListMiddlewareAction",
                    "needInitLoad: $needInitLoad, load: $load"
                )
                if (needInitLoad || load != null) {
                    val params = store.state.value.sceneData?.params
                    // Example: load is null and the tab has no entry yet, so the direction is
                    // "after"; only LOAD_BEFORE gives "before".
                    if (needInitLoad) {
                        store.repository.loadPlayListLocked(
                            tabInfo,
                            if (load == Load.LOAD_BEFORE) "before" else "after",
                            40,
                            needReload = true,
                            params
                        )

                    } else {
                        // Paging further needs the tab to be loaded already and its flag to say
                        // more items exist that way; otherwise no request is made, for example
                        // LOAD_AFTER when hasMoreAfter is false.
                        if (load == Load.LOAD_BEFORE && originTabState != null && originTabState.hasMoreBefore) {
                            store.repository.loadPlayListLocked(
                                tabInfo,
                                "before",
                                40,
                                needReload = true,
                                params
                            )
                        } else if (load == Load.LOAD_AFTER && originTabState != null && originTabState.hasMoreAfter) {
                            store.repository.loadPlayListLocked(
                                tabInfo,
                                "after",
                                40,
                                needReload = true,
                                params
                            )
                        }
                    }

                }
                // This dispatch runs even when no request ran, so page state is rebuilt from the
                // repository on every call for a tab without subtabs.
                store.dispatch(
                    LoadTabListReducer(
                        store.repository.tabListInfo,
                        store.repository.playListStates,
                        store.repository.parentDir
                    )
                )
            }
            store.dispatch(
                UpdatePlayerStateAction(
                    playTabListState = store.state.value.playTabListState.copy(
                        anthologyPanelState = store.state.value.playTabListState.anthologyPanelState.copy(
                            loadingMore = LoadingState.IDEAL
                        )
                    )
                )
            )
        }
    }
}
