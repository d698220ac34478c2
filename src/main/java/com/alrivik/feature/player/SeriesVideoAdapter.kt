/*
 * Feeds a ViewPager2 with one CDMediaPlayer page per PlayItem, each backed by an item store held
 * by SeriesVideoStoreManager. updatePlayList replaces the list and diffs it by uniqueId, and
 * getItemId and binding make sure every shown item has a store. The attach and detach hooks tie
 * players to those stores only while pages are on screen. pageChangeCallback mirrors scroll state
 * into the page store, switches the playing video on selection, and sends an extra item update
 * after a user drag.
 */
package com.alrivik.feature.player

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.cloudplayer.PlayerItemUpdate
import app.cloudplayer.UpdatePlayerStateAction
import app.cloudvideo.PlayerEvent
import app.logging2.Logger2
import logging.PlayerLogger
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer

class SeriesVideoAdapter(
    private val viewModel: SeriesVideoStoreManager,
    private val viewPager2: ViewPager2,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only by updatePlayList; while it is null, page selections don't switch the playing
     * video.
     */
    private var tabInfo: TabInfo? = null
    /**
     * The adapter's own copy of the last list; every callback position indexes into it.
     */
    private var playList = emptyList<PlayItem>()
    /**
     * Set when a drag starts and cleared by the next onPageSelected, so only a selection reached
     * by dragging gets the extra item update.
     */
    private var autoPlayPending = false
    private val logTag = "SeriesVideoPage"

    init {
        // Stable ids come from the uniqueId hashes in getItemId, letting RecyclerView keep holders
        // matched to items across updates.
        setHasStableIds(true)
    }

    val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            viewModel.pageStore.dispatch(UpdatePlayerStateAction(pageScrollState = state))
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    // When scrolling settles, PlayerEvent.Hide goes to the current item store, if
                    // there is one.
                    viewModel.currentItemStore.value?.sendEffect(PlayerEvent.Hide)
                }
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    autoPlayPending = true
                }
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Logger2.log(PlayerLogger, logTag, "onPageSelected: $position")
            changePlayingVideoAt(position)
            if (autoPlayPending) {
                autoPlayPending = false
                val item = playList.getOrNull(position)
                if (item != null) {
                    // findItemStore creates no store, so if none exists the update is skipped.
                    viewModel.findItemStore(item)
                        ?.dispatch(
                            PlayerItemUpdate(
                                103004
                            )
                        )
                }
            }
        }
    }

    /**
     * Uses the tabInfo and list from the last updatePlayList; a null tabInfo or an out-of-range
     * position makes this a no-op.
     */
    private fun changePlayingVideoAt(position: Int) {
        tabInfo?.apply {
            val playItem = playList.getOrNull(position) ?: return@apply
            Logger2.log(PlayerLogger, logTag, "changePlayingVideo: ${playItem.fileModel.fileName}")
            viewModel.changePlayingVideo(playItem, this)
        }
    }

    override fun getItemCount(): Int {
        return playList.size
    }

    override fun getItemId(position: Int): Long {
        val playItem = playList.getOrNull(position)
        if (playItem == null) {
            // RecyclerView's default here is NO_ID.
            return super.getItemId(position)
        }
        // Runs before the fallbacks because they read the item store's state, so every listed item
        // gets a store even when a fallback id is returned.
        val itemStore = viewModel.findOrCreateItemStore(playItem)
        // Cloud guests, items with preview save data, and items without a file model fall back to
        // the play item's uniqueId hash instead of the store's file model.
        if (viewModel.pageStore.state.value.isCloudGuest) {
            return playItem.fileModel.uniqueId.hashCode().toLong()
        }
        if (itemStore.state.value.videoPreviewSaveData != null) {
            return playItem.fileModel.uniqueId.hashCode().toLong()
        }
        val fileModel = itemStore.state.value.fileModel
        if (fileModel == null) {
            return playItem.fileModel.uniqueId.hashCode().toLong()
        }
        // Normal case: the id comes from the store's file model, which can differ from the play
        // item's own.
        return fileModel.uniqueId.hashCode().toLong()
    }

    /**
     * Direct indexing is used because RecyclerView binds only positions below getItemCount; player
     * binding waits for onViewAttachedToWindow.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PlayerViewHolder
        val playItem = playList[position]
        viewModel.findOrCreateItemStore(playItem)
        holder.itemView.tag = position
        Logger2.log(
            PlayerLogger,
            logTag,
            "onBindViewHolder: ${playItem.fileModel.fileName}---$position"
        )
    }

    /**
     * viewType is ignored, so every page is a new full-size CDMediaPlayer sharing the page store.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val player = CDMediaPlayer(parent.context, viewModel.pageStore)
        player.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PlayerViewHolder(player)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as PlayerViewHolder
        super.onViewAttachedToWindow(holder)
        val position = holder.layoutPosition
        val playItem = playList.getOrNull(position) ?: return
        val itemStore = viewModel.findOrCreateItemStore(playItem) ?: return
        val currentPlayItem = viewModel.pageStore.state.value.playTabListState.currentIndex
        Logger2.log(
            PlayerLogger,
            logTag,
            "onViewAttachedToWindow-list ${playList.size}----" + holder.layoutPosition
        )
        Logger2.log(PlayerLogger, logTag, "onViewAttachedToWindow-current ${currentPlayItem?.fileModel?.fileName}")
        // With offscreenPageLimit at -1, only the page whose uniqueId matches the page store's
        // current item gets bound. For example, with current "a" and attached "b", this returns
        // early, and a null current item also returns.
        if (viewPager2.offscreenPageLimit == -1 && currentPlayItem?.fileModel?.uniqueId != playItem.fileModel.uniqueId) {
            Logger2.log(PlayerLogger, logTag, "onViewAttachedToWindow-repeat ${playItem.fileModel.fileName}")
            return
        }
        // The store is bound before attach; the detach and recycle hooks reverse this with detach
        // and then unbindStore.
        holder.player.bindStore(itemStore)
        holder.player.attach()
        Logger2.log(PlayerLogger, logTag, "onViewAttachedToWindow: ${playItem.fileModel.fileName}")
        // A store flagged resume is asked to play again when its page reattaches.
        if (itemStore.state.value.resume) {
            itemStore.sendEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
        }
    }

    /**
     * If layoutPosition is no longer in playList, this returns before detaching; onViewRecycled
     * detaches whatever the position.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        holder as PlayerViewHolder
        super.onViewDetachedFromWindow(holder)
        val position = holder.layoutPosition
        val playItem = playList.getOrNull(position) ?: return
        holder.player.detach()
        holder.player.unbindStore()
        Logger2.log(PlayerLogger, logTag, "onViewDetachedFromWindow: ${playItem.fileModel.fileName}")
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as PlayerViewHolder
        super.onViewRecycled(holder)
        val position = holder.layoutPosition
        val playItem = playList.getOrNull(position)
        // playItem feeds only the log line, so detach and unbind run even for out-of-range
        // positions.
        holder.player.detach()
        holder.player.unbindStore()
        Logger2.log(PlayerLogger, logTag, "onViewRecycled: ${playItem?.fileModel?.fileName}")
    }

    fun getCurrentPlayItem(): PlayItem? {
        // Returns null when the pager's current index is beyond the list, including when the list
        // is empty.
        return playList.getOrNull(viewPager2.currentItem)
    }

    fun updatePlayList(data: PlayListState, tabInfo: TabInfo?) {
        this.tabInfo = tabInfo
        val oldData = playList
        val newData = data.playList
        val copy = ArrayList<PlayItem>()
        copy.addAll(data.playList)
        // Assigned before dispatchUpdatesTo, because the notifications it sends can make
        // RecyclerView read getItemCount and bind against the new list.
        playList = copy
        val diffCallback = PlayItemDiffCallback(oldData, newData)
        // Runs synchronously on the calling thread. For example, old [a, b, c] and new [b, c, d]
        // yield a removal at 0 and an insertion at 2.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
    }

    class PlayItemDiffCallback(
        private val oldList: List<PlayItem>,
        private val newList: List<PlayItem>
    ) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Items match only by fileModel.uniqueId.
            return oldList[oldItemPosition].fileModel.uniqueId == newList[newItemPosition].fileModel.uniqueId
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Same test as areItemsTheSame, so a kept uniqueId is never reported as changed, and
            // its other field changes don't rebind it through the diff.
            return oldList[oldItemPosition].fileModel.uniqueId == newList[newItemPosition].fileModel.uniqueId
        }
    }
}
