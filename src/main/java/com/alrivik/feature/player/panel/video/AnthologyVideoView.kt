/*
 * Shows the episode-picker panel of a video player as one child list view, which it builds and
 * refills from a shared page store. Three coroutines, started on the lifecycle owner, watch that
 * store. The first swaps in a vertical list or a grid when the panel tab changes, then pushes the
 * play list into it. The second scrolls to the current item, and the third ends the loading
 * indicator once paging goes idle. Item clicks go out through the constructor callbacks, while
 * paging requests go out as load actions dispatched to the store.
 */
package com.alrivik.feature.player.panel.video

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.cloudvideo.PanelTab
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.Load
import com.bririlin.kmp.kmp_clouddrive.video.LoadingState
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.LoadVideoListMiddlewareAction
import com.alrivik.feature.player.SeriesVideoStoreManager
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatus
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class AnthologyVideoView(
    context: Context,
    private val storeManager: SeriesVideoStoreManager,
    private val lifecycle: LifecycleOwner,
    private val changePlaying: (PlayItem, TabInfo) -> Unit,
    private val showBackPlaying: (loadMore: Boolean, forwardMore: Boolean?) -> Unit
) : FrameLayout(context) {
    private val pageStore: Store<CloudPlayerPageState> = storeManager.pageStore
    /**
     * The only child view; it is replaced, not reused, whenever the tab id changes.
     */
    private var listView: LorlaLorView? = null
    /**
     * Tab and play list from the last setData call; clicks and loadMore read them.
     */
    private var tabSelection: PanelTab? = null
    private var playListState: PlayListState? = null

    init {
        with(pageStore) {
            lifecycle.lifecycleScope.launchWhenStarted {
                state.map { it.playTabListState.anthologyPanelState }
                    .map { it.fileModelTab to it.fileModels }
                    .distinctUntilChanged()
                    .collect { (panelTab, models) ->
                        when {
                            // With both present the list is filled, then scrolled; dataChanged
                            // tells the list whether it was just rebuilt. A null tab with non-null
                            // models matches neither branch and is ignored.
                            panelTab != null && models != null -> {
                                val dataChanged = setData(panelTab, models)
                                updateSelectIndex(
                                    state.value.playTabListState.currentIndex,
                                    dataChanged
                                )
                            }
                            models == null -> {
                                setData(null, null)
                            }
                        }
                    }
            }
            lifecycle.lifecycleScope.launchWhenStarted {
                // Index changes alone never rebuild the list, so false is passed.
                state.map { it.playTabListState.currentIndex }.distinctUntilChanged().collect {
                    updateSelectIndex(it, false)
                }
            }
            lifecycle.lifecycleScope.launchWhenStarted {
                state.map { it.playTabListState.anthologyPanelState.loadingMore }.distinctUntilChanged().collectLatest {
                    // Only the IDEAL state ends a load; other loading states are skipped.
                    if (it == LoadingState.IDEAL) {
                        handleLoadMoreFinish()
                    }
                }
            }
        }
    }

    private fun handleLoadMoreFinish() {
        listView?.finishRefresh()
        playListState?.let {
            if (!it.hasMoreAfter) {
                listView?.setFooterStatus(VideoAnthologyStatus.NO_MORE)
            }
        }
    }

    private fun setData(tab: PanelTab?, models: PlayListState?): Boolean {
        // Tabs are compared by id, so a repeated tab with the same id keeps the current view. For
        // example, from no tab to a tab with an id gives true; from null to null gives false, but
        // the view is still built below when none exists.
        val dataChanged = tabSelection?.data?.tabId != tab?.data?.tabId
        if (dataChanged || listView == null) {
            listView?.let {
                removeView(it)
            }
            // Orientation is read only when a view is built, so it is fixed until the next
            // rebuild.
            val orientation = if (pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT) {
                LorlaLorView.Orientation.PORTRAIT
            } else {
                LorlaLorView.Orientation.LANDSCAPE
            }
            val episodeNumType = models?.episodeNumType
            // An episodeNumType of null or 0 picks the vertical list; any other value picks the
            // grid.
            val view = if (episodeNumType == null || episodeNumType == 0) {
                AnthologyVerticalListView(
                    context, orientation,
                    ItemProgressProvider(storeManager),
                    ::onVerticalLoadMore,
                    ::onVerticalItemClick,
                    ::onVerticalBackPlaying)

            } else {
                AnthologyGridView(
                    context,
                    orientation,
                    ItemProgressProvider(storeManager),
                    ::onGridLoadMore,
                    ::onGridItemClick,
                    ::onGridBackPlaying)
            }
            listView = view
            // -1 is MATCH_PARENT, so the list fills this frame.
            addView(view, LayoutParams(-1, -1))
        }
        tabSelection = tab
        playListState = models
        // listView is non-null here, because the block above creates it whenever it was null.
        listView!!.updatePlayList(tab, models)
        return dataChanged
    }

    private fun updateSelectIndex(index: PlayItem?, dataChanged: Boolean) {
        // Without file models the list is told to scroll with a null id, whatever the index is.
        if (pageStore.state.value.playTabListState.anthologyPanelState.fileModels != null) {
            listView?.scrollToFile(index?.uniqueId, dataChanged)
        } else {
            listView?.scrollToFile(null, dataChanged)
        }
    }

    private fun onVerticalLoadMore(loadMoreBefore: Boolean) {
        loadMore(loadMoreBefore)
    }

    private fun onVerticalBackPlaying(backward: Boolean, forward: Boolean?) {
        showBackPlaying(backward, forward)
    }

    /**
     * Clicks are dropped when the item is null or no tab has been set yet.
     */
    private fun onVerticalItemClick(item: PlayItem?) {
        if (item != null) {
            tabSelection?.let { tab ->
                changePlaying(item, tab.data)
            }
        }
    }

    private fun onGridBackPlaying(backward: Boolean, forward: Boolean?) {
        showBackPlaying(backward, forward)
    }

    private fun onGridItemClick(item: PlayItem?) {
        if (item != null) {
            tabSelection?.let { tab ->
                changePlaying(item, tab.data)
            }
        }
    }

    private fun onGridLoadMore(loadMoreBefore: Boolean) {
        loadMore(loadMoreBefore)
    }

    /**
     * Returns true only when a load action was dispatched. For example, hasMoreBefore false with
     * loadMoreBefore true dispatches nothing and returns false.
     */
    private fun loadMore(loadMoreBefore: Boolean): Boolean {
        var result = false
        playListState.let { state ->
            tabSelection.let { tab ->
                if (state != null && tab != null) {
                    // Only request a page in a direction that still has items
                    if (((state.hasMoreBefore && loadMoreBefore) || (state.hasMoreAfter && !loadMoreBefore))) {
                        val load = if (loadMoreBefore) Load.LOAD_BEFORE else Load.LOAD_AFTER
                        pageStore.dispatch(
                            LoadVideoListMiddlewareAction(tab.data, load)
                        )
                        result = true
                    }
                }
            }
        }
        // With no load dispatched, the loading state in the store does not move, so the refresh is
        // ended here instead of by the loadingMore collector.
        if (!result) {
            listView?.finishRefresh()
            playListState?.let {
                if (!it.hasMoreAfter) {
                    listView?.setFooterStatus(VideoAnthologyStatus.NO_MORE)
                }
            }
        }
        return result
    }

    /**
     * Does nothing until the first list has been built.
     */
    fun refreshList() {
        listView?.scrollToPlaying()
    }
}
