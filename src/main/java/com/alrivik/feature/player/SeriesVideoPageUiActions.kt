/*
 * Turns one-shot effects from the view model's page store into actions on SeriesVideoPage: exit,
 * toasts, closing or refreshing the float window, rotation, extend-layer panels, dialogs, sharing,
 * and guide or loading overlays. run suspends while it collects effectFlow, so it has to be
 * launched in a coroutine. Each branch reads the page state from page.viewModel at the moment it
 * handles the event. Statistics go through StatDispatcher only when createUTVideoContext returns
 * non-null, and effects missing from the when are ignored.
 */
package com.alrivik.feature.player

import android.app.Activity
import audiotrack.AudioTrackStatHelper
import quaroza.dialog.QuaroZaManager
import app.cloudvideo.PlayerEvent2
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme
import com.alrivik.feature.player.serieswindow.SeriesWindowUtil
import com.alrivik.feature.video.cloud.gardadex.VelteFenLoadingData
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import com.alrivik.main.ActivityStateHelper
import com.alrivik.ui.toast.ToastManager
import share.model.PageStatInfo
import airship.callback.StatDispatcher

class SeriesVideoPageUiActions(private val page: SeriesVideoPage) {
    suspend fun run() {
        // Events are handled one at a time in arrival order. An exception thrown in any branch
        // ends the collection and propagates out of run.
        page.viewModel.pageStore.effectFlow.collect { uiEvent ->
            when (uiEvent) {
                is PlayerEvent2.ExitPlayerEvent -> {
                    page.exitPlayer(uiEvent.flag)
                }

                is PlayerEvent2.ShowMessageEvent -> {
                    ToastManager.getInstance().showToast(uiEvent.msg, 0)
                }

                is PlayerEvent2.CloseEvent -> {
                    // In the small floating window a close shuts the float window. From any other
                    // display status the floating layer is detached from the page instead.
                    val displayStatus = page.viewModel.stateValue.displayStatus
                    if (displayStatus is DisplayStatus.FloatLittle) {
                        // 小窗状态下关闭浮窗
                        page.floatViewManager.closeFloatWindow()
                    } else {
                        page.detachFloatingLayer()
                    }
                }

                is PlayerEvent2.AutoPlayNextEvent -> {
                    page.autoPlayNextVideo()
                }

                is PlayerEvent2.StopLoadingEvent -> {
                    // Ending loading clears the guide helper's loading view, the float manager's
                    // loading state and the play tips, in that order.
                    page.playerGuideHelper.stopLoading(true)
                    page.floatViewManager.onLoadingFinished()
                    QuaroZaManager.stopPlayTips()
                }

                is PlayerEvent2.ScreenOrientationEvent -> {
                    //屏幕方向发生了状态改变
                    if (uiEvent.orientation == page.viewModel.stateValue.screenOrientation) return@collect
                    page.viewModel.createUTVideoContext()?.let {
                        val arg2 = KmpVideoUtStatHelper.buildCommonParams(it)
                        StatDispatcher.instance
                            .onWindowOpen(VideoStatIds.videotoolRotate, arg2)
                    }
                    // PORTRAIT passes 1 to setScreenOrientation, and every other orientation
                    // passes 6.
                    if (uiEvent.orientation == ScreenOrientation.PORTRAIT) {
                        ActivityStateHelper.setScreenOrientation(page.context as Activity?, 1)
                    } else {
                        ActivityStateHelper.setScreenOrientation(page.context as Activity?, 6)
                    }
                }

                is PlayerEvent2.ShowSubtitlePanelEvent -> {
                    page.extendLayerHelper.showSubtitlePanel()
                }

                is PlayerEvent2.ShowMorePanelEvent -> {
                    page.extendLayerHelper.showMorePanel()
                }

                is PlayerEvent2.ShowSpeedPanelEvent -> {
                    page.extendLayerHelper.showSpeedPanel()
                }

                is PlayerEvent2.ShowAudioTrackPanelEvent -> {
                    page.extendLayerHelper.showAudioTrackPanel()

                    // The item store is cast to the non-null Store<CloudPlayerItemState>, so a
                    // null store throws here. The dialog branches below use nullable casts
                    // instead.
                    val utIten = page.viewModel.createUTVideoContext()
                    val audioTrackInfoList =
                        (page.viewModel.currentItemStore.value as Store<CloudPlayerItemState>).state.value.audioState.audioTrackInfoList
                    val currentTrackInfo =
                        (page.viewModel.currentItemStore.value as Store<CloudPlayerItemState>).state.value.audioState.currentTrackInfo
                    // The audio track parameters are merged into the common parameters with
                    // putAll, so a key from buildStatParams replaces a common key of the same
                    // name.
                    val map = AudioTrackStatHelper.buildStatParams(
                        audioTrackInfoList,
                        currentTrackInfo
                    )
                    utIten?.let {
                        val arg2 = KmpVideoUtStatHelper.buildCommonParams(it).also {
                            it.putAll(map)
                        }
                        StatDispatcher.instance.onWindowClose(
                            VideoStatIds.videotoolLanguagePanel, arg2,
                        )
                    }
                }

                is PlayerEvent2.ShowResolutionPanelEvent -> {
                    page.extendLayerHelper.showResolutionPanel()
                    val utIten = page.viewModel.createUTVideoContext()
                    // currentResolution!! throws when no resolution is set, and by then the panel
                    // has already been shown.
                    val item = (page.viewModel.currentItemStore.value as Store<CloudPlayerItemState>).state.value.currentResolution!!
                    KmpVideoUtStatHelper.reportResolutionSelect(utIten, item)
                }
                is PlayerEvent2.ShowCastPanelEvent -> {
                    page.extendLayerHelper.showCastPanel()
                }

                is PlayerEvent2.ShowSettingPanelEvent -> {
                    page.extendLayerHelper.showSettingPanel()
                }

                is PlayerEvent2.UpdateUserInputEvent -> {
                    // Paging input is enabled only in full screen with portrait orientation. Any
                    // other combination of display status and orientation disables it.
                    page.setUserInputEnabled(
                        page.viewModel.stateValue.displayStatus is DisplayStatus.FullScreen
                            && page.viewModel.stateValue.screenOrientation == ScreenOrientation.PORTRAIT
                    )
                }

                is PlayerEvent2.OnShowPlaySpeedDialog -> {
                    // Both dialog branches toggle on uiEvent.show. When it is true, the dialog is
                    // shown for the current item store, or skipped if the store is null; when it
                    // is false, the dialog is dismissed.
                    if (uiEvent.show) {
                        (page.viewModel.currentItemStore.value as Store<CloudPlayerItemState>?)?.let {
                            page.playerPanelHelper.show(it)
                        }
                    } else {
                        page.playerPanelHelper.dismiss()
                    }
                }

                is PlayerEvent2.OnShowMiniMoreDialog -> {
                    if (uiEvent.show) {
                        // Series info is hidden whenever the page is not in the series play state.
                        val isHideSeriesInfo = !SeriesWindowUtil.isSeriesPlayState(page.viewModel)
                        (page.viewModel.currentItemStore.value as Store<CloudPlayerItemState>?)?.let {
                            page.playerScrollHelper.show(it, isHideSeriesInfo)
                        }
                    } else {
                        page.playerScrollHelper.dismiss()
                    }
                }

                is PlayerEvent2.OnShowSharePanel -> {
                    (page.viewModel.currentItemStore.value as Store<CloudPlayerItemState>?)?.let {
                        // Sharing goes ahead only when the store, its current state and its
                        // fileModel are all non-null. The innermost it below is the fileModel
                        // passed to shareFile.
                        it.currentState?.let {
                            it.fileModel?.let {
                                page.viewModel.createUTVideoContext()?.let {
                                    val arg2 =
                                        KmpVideoUtStatHelper.buildCommonParams(it)
                                    StatDispatcher.instance.onWindowOpen(
                                        VideoStatIds.videotoolShare,
                                        arg2,
                                    )
                                }
                                // By default the share uses the plain video page stat and no
                                // theme. Full screen switches the theme to NIGHT and keeps the
                                // default stat, while series play keeps no theme and switches to
                                // the play page stat.
                                var pageStat =
                                    PageStatInfo("page_clouddrive_video", "video")
                                var theme: QuaroZaTheme.ThemeType? = null
                                val displayStatus =
                                    (page.viewModel.pageStore.currentState as CloudPlayerPageState).displayStatus
                                if (displayStatus is DisplayStatus.FullScreen) {
                                    theme = QuaroZaTheme.ThemeType.NIGHT
                                } else if (displayStatus is DisplayStatus.SeriesPlay) {
                                    pageStat =
                                        PageStatInfo("page_clouddrive_video_play", "video_play")
                                }
                                QuaroZaManager.shareFile(it, pageStat, theme)
                            }
                        }
                    }
                }

                is PlayerEvent2.RefreshFloatWindowEvent -> {
                    page.floatViewManager.refreshFloatWindow()
                }

                is PlayerEvent2.CheckNetWorkEvent -> {
                    page.checkNetworkForPlay(uiEvent.from)
                }

                is PlayerEvent2.OnShowVelteFenLoading -> {
                    // The loading payload is cast without a check, so any other payload type
                    // throws ClassCastException and ends collection.
                    page.playerGuideHelper.showLoading(uiEvent.data as VelteFenLoadingData)
                }

                is PlayerEvent2.OnShowVelteFenGuide -> {
                    // A new GardaDexListener wrapping the page is created each time a guide is
                    // shown.
                    page.playerGuideHelper.showGuide(uiEvent.cloudCouponPlay, GardaDexListener(page))
                }

                is PlayerEvent2.HideSVipGuideEvent -> {
                    page.playerGuideHelper.hideSVipGuide()
                }

                is PlayerEvent2.OnShowAnthologyPanelEvent -> {
                    if (uiEvent.show) {
                        // A show request opens the play list only in full screen and is ignored in
                        // other display statuses. A hide request always closes the anthology
                        // panel.
                        if (page.viewModel.stateValue.displayStatus is DisplayStatus.FullScreen) {
                            page.extendLayerHelper.showPlayListPanel()
                        }
                    } else {
                        page.extendLayer.closeAnthologyPanel()
                    }
                }
            }
        }
    }
}
