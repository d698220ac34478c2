/*
 * Shared contract for the episode panel views: a style and an orientation fixed at construction,
 * plus abstract operations for scrolling to the playing or a given file, updating the list,
 * setting the footer status and ending a refresh. AnthologyVerticalListView implements it in the
 * VERTICAL_LIST style.
 */
package com.alrivik.feature.player.panel.video

import android.content.Context
import android.widget.FrameLayout
import app.cloudvideo.PanelTab
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatus

abstract class LorlaLorView(
    val style: Style,
    context: Context,
    val orientation: Orientation = Orientation.PORTRAIT
) : FrameLayout(context) {

    enum class Orientation {
        LANDSCAPE,
        PORTRAIT
    }

    enum class Style {
        VERTICAL_LIST,
        GRID,
    }

    /**
     * Minimum show count that each subclass must report. The vertical list reports 10.
     */
    abstract val minShowCount: Int

    abstract fun scrollToPlaying()

    abstract fun scrollToFile(
        fileId: String?,
        scrollToPlaying: Boolean
    )

    abstract fun setFooterStatus(
        status: VideoAnthologyStatus
    )

    abstract fun finishRefresh()

    abstract fun updatePlayList(
        finalTab: PanelTab?,
        data: PlayListState?
    )
}
