/*
 * Shows the playlist as a five-column grid inside a pull-to-refresh layout, as the GRID style of
 * LorlaLorView. Cell sizes come from the panel width: the full screen width in portrait, otherwise
 * the screen width capped at 60% of the screen height. Pulling to refresh calls loadMore(true),
 * LoadMoreScrollListener's onLoadMore calls loadMore(false), and a tapped cell goes to
 * changePlayingVideo. When scrolling stops, showBackPlaying learns whether the selected item is
 * off screen and, if so, whether it lies above the view.
 */
package com.alrivik.feature.player.panel.video

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lorlalor.AnthologyVideoAdapter
import lorlalor.LoadMoreScrollListener
import app.cloudvideo.PanelTab
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyLayout
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyPullRefreshView
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatus
import app.sysinfo.DimenUtil

internal class AnthologyGridView(
    context: Context,
    orientation: LorlaLorView.Orientation,
    infoProvider: PlayItemIdResolver,
    val loadMore: (isRefresh: Boolean) -> Unit,
    val changePlayingVideo: (PlayItem?) -> Unit,
    val showBackPlaying: (Boolean, Boolean?) -> Unit,
) : LorlaLorView(LorlaLorView.Style.GRID, context, orientation) {

    private val layout = VideoAnthologyLayout(context)
    val ITEM_WIDTH: Int
    val ITEM_HEIGHT: Int
    val adapter: AnthologyVideoAdapter
    private val recyclerView: RecyclerView
    val panelWidth: Int

    override fun finishRefresh() = layout.finishRefresh()

    init {
        panelWidth =
            if (orientation == Orientation.PORTRAIT)
                ScreenMetrics.instance.deviceWidth
            else
                ScreenMetrics.instance.deviceWidth.coerceAtMost((ScreenMetrics.instance.deviceHeight * 0.6).toInt())
        // 72dp is taken off before splitting into five columns. For example, a 1080px panel at 3x
        // density leaves 1080-216=864, so cells are 172px wide and 172*48/61=135px high after
        // integer division.
        ITEM_WIDTH = (panelWidth - DimenUtil.dpToPx(72f)) / 5
        ITEM_HEIGHT = ITEM_WIDTH * 48 / 61
        // Cells are built at ITEM_HEIGHT, and the clicked entry's item is handed to
        // changePlayingVideo.
        adapter = AnthologyVideoAdapter(Style.GRID, infoProvider, ITEM_HEIGHT) { item ->
            changePlayingVideo(item.item)
        }

        layout.setRefreshListener {
            loadMore(true)
        }
        recyclerView = RecyclerView(context)

        layout.addView(recyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        recyclerView.layoutManager = GridLayoutManager(context, 5, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        // Without an item animator, selection and list changes redraw at once with no change
        // animation.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(GridSpacingItemDecoration(5, true, ITEM_WIDTH))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lm = recyclerView.layoutManager as GridLayoutManager
                    val first = lm.findFirstVisibleItemPosition()
                    val last = lm.findLastVisibleItemPosition()
                    // Reports off screen only when a row is selected and lies outside the visible
                    // range. The second argument is true when that row is above the first visible
                    // one; for example, selected 3 with rows 20 to 39 visible gives (true, true).
                    if (adapter.selectedPosition >= 0 && (adapter.selectedPosition > last || adapter.selectedPosition < first)) {
                        showBackPlaying(true, adapter.selectedPosition < first)
                    } else {
                        showBackPlaying(false, null)
                    }
                }
            }

        })
        layout.setHeaderView(VideoAnthologyPullRefreshView(context))

        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        lp.topMargin = DimenUtil.dpToPx(4f)
        lp.leftMargin = DimenUtil.dpToPx(20f)
        lp.rightMargin = DimenUtil.dpToPx(20f)
        addView(layout, lp)

        recyclerView.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                loadMore(false)
            }
        })
    }

    override val minShowCount: Int
        get() = 40

    override fun scrollToPlaying() {
        if (adapter.selectedPosition >= 0) {
            recyclerView.scrollToPosition(adapter.selectedPosition)
        }
    }

    override fun updatePlayList(tab: PanelTab?, playListState: PlayListState?) {
        // Only the playlist is used here; the tab argument is not read.
        adapter.submitList(playListState?.playList)
    }

    override fun scrollToFile(fileId: String?, deep: Boolean) {
        // A null position stops here; otherwise the grid scrolls to the position returned by
        // selectById only when deep is true.
        val pos = adapter.selectById(fileId) ?: return
        if (deep) {
            recyclerView.scrollToPosition(pos)
        }
    }

    override fun setFooterStatus(status: VideoAnthologyStatus) = adapter.setFooterStatus(status)
}
