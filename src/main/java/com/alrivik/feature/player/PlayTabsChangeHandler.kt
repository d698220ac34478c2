/*
 * Gives the pager adapter a new tab and play list, then points the view pager at the store's
 * current item. The jump happens only when that item is in the new list and differs from what the
 * pager showed before the update. An empty list is logged with a stack trace but is still applied.
 */
package com.alrivik.feature.player

import android.util.Log
import app.logging2.AppLogger as DefaultLogger
import app.logging2.Logger2
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

internal fun SeriesVideoPage.handlePlayTabChange(it: Pair<TabInfo?, PlayListState>) {
    val currentPlayList = it.second
    Logger2.log(DefaultLogger, logTag, "current play list change : ${currentPlayList.playList.size}")
    if (currentPlayList.playList.isEmpty()) {
        Log.e(
            "seriesdebug",
            "invalid data ${Log.getStackTraceString(Throwable())}"
        )
    }
    // This is read before updatePlayList, so the comparison uses the item shown before the list
    // changed.
    val currentPlayItem = pagerAdapter.getCurrentPlayItem()
    pagerAdapter.updatePlayList(currentPlayList, it.first)
    val currentPlayTab = viewModel.pageStore.stateFlow().value.playTabListState.currentIndex
    val playIndex =
        currentPlayList.playList.indexOfFirst { playItem -> playItem.fileModel.uniqueId == currentPlayTab?.fileModel?.uniqueId }
    if (playIndex >= 0) {
        val playingId = currentPlayItem?.fileModel?.uniqueId
        if (playingId != currentPlayList.playList[playIndex].fileModel.uniqueId) {
            Logger2.log(DefaultLogger, logTag, "currentPlayTab update playing index: $playIndex")
            viewPager.adapter = pagerAdapter
            viewPager.setCurrentItem(playIndex, false)
        }
    }
}
