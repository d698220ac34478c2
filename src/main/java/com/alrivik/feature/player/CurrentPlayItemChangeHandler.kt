/*
 * Scrolls the view pager to a play item's position in the store's current play list, matching on
 * the file model's unique id. It does so only when the item is found and the pager is not already
 * showing it.
 */
package com.alrivik.feature.player

import app.logging2.AppLogger as DefaultLogger
import app.logging2.Logger2
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem

internal fun SeriesVideoPage.handleCurrentPlayItemChange(it: PlayItem?) {
    val currentPlayList =
        viewModel.pageStore.stateFlow().value.playTabListState.currentPlayList
    val playIndex =
        currentPlayList.playList.indexOfFirst { playItem -> playItem.fileModel.uniqueId == it?.fileModel?.uniqueId }
    val currentPlayItem = pagerAdapter.getCurrentPlayItem()
    if (playIndex >= 0) {
        val playingId = currentPlayItem?.fileModel?.uniqueId
        if (playingId != currentPlayList.playList[playIndex].fileModel.uniqueId) {
            Logger2.log(DefaultLogger, logTag, "currentIndex update playing index: $playIndex")
            // Jumps without a smooth-scroll animation.
            viewPager.setCurrentItem(playIndex, false)
        }
    }
}
