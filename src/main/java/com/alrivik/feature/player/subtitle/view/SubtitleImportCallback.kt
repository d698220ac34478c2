/*
 * Handles results from the subtitle import screen using the panel's subtitleStore, eventStore and
 * context. On import it looks up the subtitle by fid in the store's current state. A new subtitle
 * is dispatched into the store, looked up again, reported, saved to history and selected. A known
 * subtitle is only reported and selected. On exit it reports the option, restores the status bar
 * and sends effects to return to the player in landscape.
 */
package com.alrivik.feature.player.subtitle.view

import app.cloudvideo.CloudServiceLocator
import app.cloudvideo.PlayerEvent
import app.cloudvideo.create
import app.cloudvideo.PlayerEvent2
import cloudvideo.PageEvent
import app.subtitle2.SubtitleHistoryStore
import subtitleimport.SubtitleImportListener
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ImportSubtitleReducer
import com.alrivik.feature.statusbar.StatusBarManager
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import statusbar.StatusBarController

class SubtitleImportCallback internal constructor(
    private val panel: NewVideoSubtitlePanel,
    private val startTime: Long,
) : SubtitleImportListener {

        override fun onSubtitleImported(subtitleData: VideoImportSubtitleData) {
            val startTime = startTime
            // Checks by fid against the current state, so a subtitle already in the list is not
            // imported a second time.
            val subtitle =
                (panel.subtitleStore.state.value as CloudPlayerItemState)
                    .subtitleState.subtitleInfoList.find {
                        it.fid == subtitleData.fid
                    }
            if (subtitle == null) {
                panel.subtitleStore.dispatch(ImportSubtitleReducer(subtitleData))
                // Reads the state again after the dispatch to get the stored entry; it stays null
                // if the list gained no entry with this fid.
                val subtitleInfo =
                    (panel.subtitleStore.state.value as CloudPlayerItemState)
                        .subtitleState.subtitleInfoList
                        .find { it.fid == subtitleData.fid }
                // The reported duration is milliseconds since the callback's startTime; for
                // example, a start of 1000 and a current time of 4500 give 3500.
                KmpVideoUtStatHelper.reportSubtitleImport(
                    create(
                        panel.eventStore,
                        panel.subtitleStore
                    ),
                    subtitleInfo,
                    System.currentTimeMillis() - startTime
                )
                val historyStore = CloudServiceLocator.getService(SubtitleHistoryStore::class)
                // History is keyed by the video's fid from the state, not by the subtitle's fid;
                // when the video has no fid, nothing is saved.
                val fid = (panel.subtitleStore.state.value as CloudPlayerItemState).fid
                if (fid != null) {
                    historyStore.saveImportedSubtitle(fid, subtitleData)
                }
                subtitleInfo?.let {
                    panel.selectSubtitle(it, false)
                }
            } else {
                KmpVideoUtStatHelper.reportSubtitleImport(
                    create(
                        panel.eventStore,
                        panel.subtitleStore
                    ),
                    subtitle,
                    System.currentTimeMillis() - startTime
                )
                panel.selectSubtitle(subtitle, false)
            }
        }

        override fun onExit() {
            KmpVideoUtStatHelper.reportSubtitleOption(
                create(
                    panel.eventStore,
                    panel.subtitleStore
                )
            )
            // Before returning to the player, the status bar is set back to dark text and turned
            // non-translucent.
            StatusBarController(panel.context).apply {
                setDarkText(true)
                setTranslucent(false)
            }.let {
                StatusBarManager.getInstance().getStatusBarFactory().apply(it)
            }
            panel.eventStore.sendEffect(PageEvent.OnReturnToPlayer)
            panel.eventStore.sendEffect(PlayerEvent2.ScreenOrientationEvent(ScreenOrientation.LANDSCAPE))
        }
    }
