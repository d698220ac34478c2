/*
 * Vertical episode list built from a VideoAnthologyLayout that holds a pull-to-refresh header and
 * a RecyclerView driven by AnthologyVideoAdapter. When scrolling stops, it reports through
 * showBackPlaying whether the selected item is off screen, and on which side. Reaching the list
 * end calls loadMore(false); a pull refresh calls loadMore(true). Tapping a row passes its
 * PlayItem to changePlayingVideo. scrollToPlaying and scrollToCenter try to put the selected row
 * in the middle of the viewport.
 */
package com.alrivik.feature.player.panel.video

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lorlalor.AnthologyVideoAdapter
import lorlalor.LoadMoreScrollListener
import app.cloudvideo.PanelTab
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyLayout
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyPullRefreshView
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatus

class AnthologyVerticalListView(
    context: Context,
    orientation: Orientation,
    infoProvider: PlayItemIdResolver,
    val loadMore: (Boolean) -> Unit,
    val changePlayingVideo: (PlayItem) -> Unit,
    val showBackPlaying: (Boolean, Boolean?) -> Unit
) : LorlaLorView(Style.VERTICAL_LIST, context, orientation) {

    private val layout = VideoAnthologyLayout(context)
    val adapter: AnthologyVideoAdapter
    private val layoutManager: LinearLayoutManager

    init {
        // Item clicks go to onItemClick. The adapter's selectedPosition is the source of truth for
        // the playing row in every scroll method here.
        adapter = AnthologyVideoAdapter(this.style, infoProvider, null) { onItemClick(it) }
        layout.setRefreshListener { onRefresh(it) }
        val recyclerView = RecyclerView(context)
        layout.addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter.orientation = orientation
        // With no item animator, list changes from submitList are drawn without animation.
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val first = layoutManager.findFirstVisibleItemPosition()
                        val last = layoutManager.findLastVisibleItemPosition()
                        // When idle, showBackPlaying(true, isAbove) is sent only when a row is
                        // selected and lies outside first..last. The second argument is true when
                        // that row is above the visible range. Otherwise showBackPlaying(false,
                        // null) is sent.
                        if (adapter.selectedPosition >= 0
                            && (adapter.selectedPosition > last || adapter.selectedPosition < first)
                        ) {
                            showBackPlaying.invoke(true, adapter.selectedPosition < first)
                        } else {
                            showBackPlaying.invoke(false, null)
                        }
                    }
                }
            }
        })
        val headerView = VideoAnthologyPullRefreshView(context)
        layout.setHeaderView(headerView)
        addView(layout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        recyclerView.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                loadMore.invoke(false)
            }
        })
    }

    /**
     * This list view reports 10 as its minimum show count.
     */
    override val minShowCount: Int
        get() = 10

    fun scrollToCenter(position: Int) {
        val height = layoutManager.height
        // The offset puts the row's top so that the row sits in the middle. For example, a height
        // of 1000 px and a row of 192 px give an offset of 404.
        val offset = (height - AnthologyVerticalItemView.ITEM_SIZE) / 2f
        layoutManager.scrollToPositionWithOffset(position, offset.toInt())
    }

    private fun onRefresh(pullUp: Boolean) {
        loadMore.invoke(true)
    }

    private fun onItemClick(item: AnthologyUIInfo) {
        item.item?.let { changePlayingVideo.invoke(it) }
    }

    override fun finishRefresh() {
        layout.finishRefresh()
    }

    /**
     * Does nothing when no row is selected. After layout it hands the work to
     * AnthologyVerticalRefreshTask.
     */
    override fun scrollToPlaying() {
        if (adapter.selectedPosition >= 0) {
            val position = adapter.selectedPosition
            val task = AnthologyVerticalRefreshTask(this, position)
            if (layoutManager.height > 0) {
                task.run()
            } else {
                // Before layout the layout manager height is 0, so the parent height is used to
                // estimate the centring offset. This cast throws if the view has no ViewGroup
                // parent.
                val parentViewGroup = parent as ViewGroup
                val parentHeight = parentViewGroup.height
                val layoutParams = layoutParams
                // Before layout, the parent's height is used as the height estimate only when this
                // view matches the parent's height; otherwise it falls back to a plain scroll.
                val parentViewGroupHeight = if (parentHeight > 0 && layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    parentHeight
                } else {
                    0
                }
                if (parentViewGroupHeight > 0) {
                    layoutManager.scrollToPositionWithOffset(
                        position,
                        ((parentViewGroupHeight - AnthologyVerticalItemView.ITEM_SIZE) / 2f).toInt()
                    )
                } else {
                    layoutManager.scrollToPosition(position)
                }
            }
        }
    }

    /**
     * The tab argument is ignored. A null state passes a null list to submitList.
     */
    override fun updatePlayList(finalTab: PanelTab?, data: PlayListState?) {
        adapter.submitList(data?.playList)
    }

    override fun scrollToFile(fileId: String?, scrollToPlaying: Boolean) {
        // Selects the row for fileId. It scrolls only when selectById returns a non-null value and
        // the caller asked for it.
        val scrollTo = adapter.selectById(fileId)
        if (scrollTo != null && scrollToPlaying) {
            scrollToPlaying()
        }
    }

    override fun setFooterStatus(status: VideoAnthologyStatus) {
        adapter.setFooterStatus(status)
    }
}
