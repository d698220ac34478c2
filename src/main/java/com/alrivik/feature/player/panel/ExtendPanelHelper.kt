/*
 * Drives the player's extend layer: it opens and closes the layer's bottom or side panels (more,
 * download, resolution, audio track, SVIP privilege, anchor, gesture, effect, feedback, share) for
 * the current item, and turns panel clicks into store dispatches, effects, setting changes and
 * stat events. The ExtendLayer draws the panels and calls back into this class through the three
 * listeners set in init, and onPanelClick branches on the clicked view id. State comes from the
 * page store and from viewModel.currentItemStore, which may be null, so many entry points return
 * early or skip their stat when no item is current. Panels slide in from the bottom in portrait
 * and from the right in any other orientation. A download runs as a coroutine on the page store's
 * scope: a signed POST to the cloud download API, records built from the reply, a save through the
 * download service, and a success hint posted back.
 */
package com.alrivik.feature.player.panel

import android.text.TextUtils
import android.view.View
import app.video3.BlackMarginDetector
import applog.AppLog
import applog.AppLogger
import audio.AudioTrackSettings
import app.prefs5.CloudFile
import cloudvideo.PageEvent
import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerEvent2
import app.cloudvideo.PlayerStats
import playerstat.createPlayerStats
import app.zenvadex.PreviewCloudSaver
import quaroza.dialog.QuaroZaManager
import cms.PelreTo
import com.MelvaLor.Apollo.MediaPlayer
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.filemanager.FileQueryProxy
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.ShowToastHintViewScene
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.model.getDefaultPlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.AudioTrackSelectMiddleware
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchAudioMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchResolutionMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.UpdateParentDirInfo
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtil
import com.bririlin.kmp.kmp_clouddrive.video.util.VideoQualityLabels
import com.uc.base.module.service.ServiceLocator
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.FileDownloadManager2
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.cms.CMSService
import com.uc.util.base.net.NetworkUtil
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveUrls
import com.alrivik.feature.clouddrive.CloudDriveUtils
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.flutter.FlutterViewRegistry
import com.alrivik.feature.player.SeriesVideoStoreManager
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.layers.ExtendLayer
import com.alrivik.feature.player.ui.layers.MoreItem
import com.alrivik.feature.player.ui.layers.PanelActionListener
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.player.ui.layers.VideoAudioTrackPanel
import com.alrivik.feature.player.ui.layers.VideoSVipPrivilegePanel
import com.alrivik.feature.player.ui.layers.CyveNiaPanel
import com.alrivik.feature.video.PlayerConfigUtil
import com.alrivik.feature.video.anthology.VideoAnthologyHelper
import com.alrivik.feature.video.cloudcms.AudioEffectConfig
import com.alrivik.feature.video.constant.VideoConstant.PlayFeedbackItemInfo
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import clouddownload3.DownloadRecordMapper
import app.cloudplayer2.VideoStatReporter
import kotlinx.coroutines.launch
import app.zennobex.ZennoBexConfig
import message.EventDispatcher
import message.MessageIds
import app.player.menu.GridMenuItem
import morepanel.GridMenuItems
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import settings.SettingsManager
import textutil.StringUtil
import player.time.TextFormatter
import urlsign.UrlSigner
import airship.callback.StatDispatcher
import video.config.VideoAnchorManager
import video.effect.VideoEffectManager
import app.video.VideoUtil
import app.cloudplayer.DisplayStatusReducer as SetDisplayStatus
import app.cloudplayer.PlayerItemUpdate as SetPlayerItem

/**
 * The three values are held for the helper's lifetime. Public show methods read orientation from
 * the pageStore passed here, while the private panel methods and showPanelAfterReset read it from
 * viewModel.pageStore.
 */
class ExtendPanelHelper(
    private val extendLayer: ExtendLayer,
    private val pageStore: Store<CloudPlayerPageState>,
    private val viewModel: SeriesVideoStoreManager
) {
    /**
     * Used only when createDownloadTasks logs a failed save.
     */
    private val logTag: String = "CDMediaPlayer"

    init {
        // All three callbacks are registered once at construction. From then on every panel click,
        // feedback choice and download resolution choice from the layer reaches this helper.
        extendLayer.setClickListener { v -> onPanelClick(v) }
        extendLayer.feedbackItemClickListener = { onFeedbackItemClick(it) }
        extendLayer.downloadResolutionClickListener = { onDownloadResolutionClick(it) }
    }

    /**
     * Opens the more panel for the current item. With no current item store it returns before any
     * panel is touched.
     */
    fun showMorePanel() {
        val itemStore = viewModel.currentItemStore.value ?: return
        // The item's manipulator is hidden and every other panel is closed before the more panel
        // opens, so only one panel is up at a time.
        itemStore.dispatch(SetPlayerItem(showManipulator = false))

        hidePanels()
        val screenOri = pageStore.state.value.screenOrientation
        // Side rule shared by every panel here: portrait opens from the bottom, and landscape or
        // any other orientation opens from the right.
        val showFrom = if (screenOri == ScreenOrientation.PORTRAIT) {
            ShowFrom.Bottom
        } else {
            ShowFrom.Right
        }
        // Reads the persisted AI auto fullscreen flag, false when unset. The dark edges option is
        // offered only while the detector is enabled and this flag is off, so turning auto
        // fullscreen on removes the option from the panel.
        val aiAutoFullscreen = SettingsManager.getInstance().getBoolean("ai_fs_auto_process", false)
        val showDarkEdgesOption = BlackMarginDetector.isEnabled() && !aiAutoFullscreen
        // Arguments in order: side, current scale mode, resize mode or null, grid items, dark
        // edges flag, auto fullscreen flag. The same shape is used by updateMorePanelOptions in
        // the serialised toggle branch.
        extendLayer.showMorePanel(
            showFrom,
            itemStore.state.value.videoScaleMode,
            when (itemStore.state.value.playerTransformInfo) {
                // The stored resize mode is passed only while the player transform equals the
                // default transform. Any other transform passes null instead.
                getDefaultPlayerTransformInfo()
                -> itemStore.state.value.resizeMode

                else -> null
            },
            buildMoreItems(itemStore),
            showDarkEdgesOption,
            aiAutoFullscreen
        )
        // The open stat needs a stat context, so it is skipped when no item is current. It carries
        // the common params plus the current file's stat map, which is empty when the item has no
        // file model.
        val ps = buildStatContext()
        ps?.apply {
            KmpVideoUtStatHelper.instance.buildCommonParams(this).apply {
                putAll(itemStat.store?.state?.value?.fileModel?.fileStat().orEmpty())
                StatDispatcher.instance.onWindowOpen(
                    VideoStatIds.videotoolMore,
                    this
                )
            }
        }
    }

    /**
     * Builds the grid items in display order. As a side effect it fires one more-panel stat per
     * collected event name, plus the download and anchor entry stats. Every call re-sends these,
     * including the rebuild after the serialised toggle.
     */
    private fun buildMoreItems(itemStore: Store<CloudPlayerItemState>): List<GridMenuItem> {
        // This is true in portrait. So the language and gesture entries appear only in portrait,
        // and the anchor entry appears only outside it.
        val screenOri = pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT
        val itemState = itemStore.state.value
        val isLocalVideo = VideoUtil.isLocalPath(itemState.playUrl)
        val moreItems = ArrayList<GridMenuItem>()
        // Function names reported at the end of this method. Later blocks append the name of most
        // optional items they add. The share, language and serialised items add none, and download
        // sends its own stat instead.
        val eventList = mutableListOf(
            "customize",
            "autoplay",
            "customize",
            "screensize",
            "scale",
            "aifullscreen",
        )
        // The share entry comes first whenever the share manager is enabled, whatever the
        // orientation.
        if (QuaroZaManager.instance.isEnabled()) {
            moreItems.add(GridMenuItems.create(MoreItem.SHARE)) // 分享
        }
        if (screenOri) {
            val audioTrackInfoList = itemStore.state.value.audioState.audioTrackInfoList
            // The language entry needs the player global option to read "1", the settings entry to
            // be shown, more than one audio track and no audio plugin. With a null list or exactly
            // one track it stays hidden.
            if (TextUtils.equals(
                    "1",
                    MediaPlayer.getGlobalOption("ro.global.feature.select_audio")
                ) && AudioTrackSettings.isEntryShown()
                && audioTrackInfoList != null && audioTrackInfoList.size > 1
                && !itemStore.state.value.audioState.hasPlugin
            ) {
                moreItems.add(GridMenuItems.create(MoreItem.LANGUAGE)) // 切换语言
            }
        }
        // The download entry is controlled by a CMS switch that defaults to true. Its own stat is
        // sent immediately rather than through eventList.
        if (PelreTo.getBoolean("cms_cloud_video_player_support_download", true)) {
            moreItems.add(GridMenuItems.create(MoreItem.DOWNLOAD)) // 下载
            val kmpStat = KmpVideoUtStatHelper.instance
            val ps = buildStatContext()
            val map = mutableMapOf(
                "download_entry" to "1",
                "download_state" to if (itemState.isLocalVideo || itemState.isPlayDL) "0" else "1"
            )
            ps?.let {
                StatDispatcher.instance.onWindowClose(
                    VideoStatIds.videotoolMorePanel,
                    kmpStat.buildCommonParams(it).apply {
                        put("function", "download")
                        putAll(map)
                    })
            }
        }
        // Projection needs a positive current duration, a play URL that is not a local path, and
        // the CMS switch, which defaults to "1". It is therefore on unless the config says
        // otherwise.
        if (itemState.curDuration > 0 && !isLocalVideo
            && StringUtil.isEqual(
                "1",
                CMSService.getInstance().getParamConfig("cloud_video_projection_enable", "1")
            )
        ) {
            // 投屏
            moreItems.add(GridMenuItems.create(MoreItem.PROJECTION))
            eventList.add("projection")
        }
        // The video effect entry appears for non-local videos while rendering filters are enabled.
        // A current index above 0 passes that effect's title with true. Index 0 passes the plain
        // video_effect string with false.
        if (VideoEffectManager.getInstance().isRenderingFilterEnabled() && !isLocalVideo) {
            if (VideoEffectManager.getInstance().getCurrentIndex() > 0) {
                moreItems.add(
                    GridMenuItems.createWithDesc(
                        MoreItem.VideoEffect,
                        VideoEffectManager.getInstance().getCurrentTitle(),
                        true,
                        0x4DFFFFFF
                    )
                )
            } else {
                moreItems.add(
                    GridMenuItems.createWithDesc(MoreItem.VideoEffect, ResourceUtil.getString(R.string.video_effect), false, 0)
                )
            }
            eventList.add("colour_weakness")
        }
        // Audio, setting and feedback are always added, so the returned list is never empty and
        // always ends its fixed part with these three.
        moreItems.add(GridMenuItems.create(MoreItem.AUDIO)) // 声音
        moreItems.add(GridMenuItems.create(MoreItem.SETTING)) // 设置
        moreItems.add(GridMenuItems.create(MoreItem.FEEDBACK)) // 反馈
        eventList.add("audio")
        eventList.add("set_up")
        eventList.add("feedback")
        // The share-to-PC entry needs the CMS switch (default true) and a page that is not in
        // cloud guest mode.
        if (PelreTo.getBoolean("cloud_video_share_to_desktop_enable", true)
            && !pageStore.state.value.isCloudGuest
        ) {
            moreItems.add(GridMenuItems.create(MoreItem.SHARE2PC))
            eventList.add("computer")
        }
        // Both the anchor and serialised entries are skipped while the item is in isPlayDL mode.
        if (!itemStore.state.value.isPlayDL) {
            val currentPlaylistSize = pageStore.state.value.playTabListState.currentPlayList.playList.size
            // The anchor entry appears only outside portrait and only when VideoAnchorManager
            // accepts the duration, playlist size and page state. Adding it also sends the movie
            // header entry stat with from set to more_func.
            if (!screenOri && VideoAnchorManager.isEligibleForGuide(
                    itemState.curDuration,
                    currentPlaylistSize,
                    pageStore.state.value
                )
            ) {
                moreItems.add(GridMenuItems.create(MoreItem.SET_ANCHOR))
                val map = KmpVideoUtStatHelper.instance.buildCommonParams(buildStatContext())
                    .apply {
                        put("from", "more_func")
                    }
                StatDispatcher.instance.onWindowClose(VideoStatIds.videotoolMovieHeaderEntry, map)
                eventList.add("movie_header")
            }
            // The serialised entry needs the anthology entry flag and more than one playlist item.
            // Its icon variant follows the persisted auto podcast setting that the
            // FULL_VIDEO_SERIALISED_VIEW branch toggles.
            if (pageStore.state.value.playTabListState.showAnthologyEntry && pageStore.state.value.playTabListState.currentPlayList.playList.size > 1) {
                moreItems.add(
                    GridMenuItems.create(
                        if (VideoAnthologyHelper.isAutoPodcastEnabled()) MoreItem.SERIALISED
                        else MoreItem.SERIALISED_CLOSE
                    )
                )
            }
        }
        if (screenOri) {
            moreItems.add(GridMenuItems.create(MoreItem.GESTURE)) // 手势
            eventList.add("edu")
        }
        // Worked example: landscape, non-local, positive duration, projection on, no effect
        // filter, non-guest, anchor eligible. The six initial names plus projection, audio,
        // set_up, feedback, computer and movie_header give twelve stats, sent only when a stat
        // context exists.
        for (eventName in eventList) {
            val ps = buildStatContext()
            ps?.let {
                StatDispatcher.instance.onWindowClose(
                    VideoStatIds.videotoolMorePanel,
                    KmpVideoUtStatHelper.instance.buildCommonParams(it).apply {
                        put("function", eventName)
                    }
                )
            }
        }
        return moreItems
    }

    /**
     * Opens the download resolution panel and pauses playback by storing userPause and sending a
     * PAUSE effect. hidePanels sends PLAY while this panel is visible, so the two calls pair up.
     */
    fun showDownloadPanel() {
        val itemStore = viewModel.currentItemStore.value ?: return
        val screenOri = pageStore.state.value.screenOrientation
        val showFrom = if (screenOri == ScreenOrientation.PORTRAIT) {
            ShowFrom.Bottom
        } else {
            ShowFrom.Right
        }
        val state = itemStore.state.value
        // The panel lists the item's downloadResolutionList as it is at opening time. Later state
        // changes do not update an open panel from here.
        extendLayer.showDownloadPanel(showFrom, state.downloadResolutionList)
        itemStore.dispatch(SetPlayerItem(userPause = true))
        val event = PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE)
        itemStore.sendEffect(event)
        val ps = buildStatContext()
        val kmpStatHelper = KmpVideoUtStatHelper.instance
        ps?.let { pStats ->
            StatDispatcher.instance.onWindowClose(
                VideoStatIds.instance.downloadPanel,
                kmpStatHelper.buildCommonParams(pStats).apply {
                    // The selection counts are fixed: nothing is all-selected and one file is
                    // selected. resolution_list joins the quality label of each listed resolution
                    // name with commas.
                    put("all_selected", "0")
                    put("selected_num", "1")
                    put(
                        "resolution_list",
                        pStats.itemStat.store?.state?.value?.downloadResolutionList
                            ?.map { VideoQualityLabels.INSTANCE.resolutionLabels[it.name] }
                            ?.toMutableList()
                            ?.joinToString(","))
                })
        }
    }

    /**
     * Hides the manipulator and lets the layer build the option panel from both stores. If this
     * panel is still showing when hidePanels runs, a PLAY effect is sent.
     */
    fun showPlayerOptionPanel() {
        val itemStore = viewModel.currentItemStore.value ?: return
        itemStore.dispatch(SetPlayerItem(showManipulator = false))
        val showFrom = if (pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT) {
            ShowFrom.Bottom
        } else {
            ShowFrom.Right
        }
        extendLayer.showPlayerOptionPanel(showFrom, pageStore, itemStore)
    }

    /** The settings panel (ShowSettingPanelEvent): the player option panel. */
    fun showSettingPanel() {
        showPlayerOptionPanel()
    }

    /**
     * The cloud speed-up panel of the full-screen speed-up button (ShowSpeedPanelEvent): the SVIP
     * privilege panel, whose first privilege is the speed-up channel.
     */
    fun showSpeedPanel() {
        showSvipPrivilegePanel()
    }

    /**
     * The cast panel (ShowCastPanelEvent). This player has no cast panel of its own: the panels are
     * closed and the item's manipulator hidden, as for the other panels.
     */
    fun showCastPanel() {
        val itemStore = viewModel.currentItemStore.value ?: return
        itemStore.dispatch(SetPlayerItem(showManipulator = false))
        hidePanels()
    }

    /**
     * The subtitle panel of the full-screen subtitle button (ShowSubtitlePanelEvent), opened like
     * the other panels: the item's manipulator is hidden and the panel comes from the bottom in
     * portrait, from the right otherwise.
     */
    fun showSubtitlePanel() {
        val itemStore = viewModel.currentItemStore.value ?: return
        itemStore.dispatch(SetPlayerItem(showManipulator = false))
        val showFrom = if (pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT) {
            ShowFrom.Bottom
        } else {
            ShowFrom.Right
        }
        extendLayer.showSubtitlePanel(showFrom, pageStore, itemStore)
    }

    /**
     * Needs a current resolution on the item. currentResolution is force-unwrapped, so a null
     * value throws before the panel opens.
     */
    fun showResolutionPanel() {
        val store = viewModel.currentItemStore.value ?: return
        store.dispatch(SetPlayerItem(showManipulator = false))
        val showFrom = if (pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT) {
            ShowFrom.Bottom
        } else {
            ShowFrom.Right
        }
        // The dolby vision tag needs both the item's hasDolbyVisionResolution flag and a CMS
        // switch that defaults to true.
        val showDolbyVisionTag = store.state.value.hasDolbyVisionResolution
                && PelreTo.getBoolean("video_hide_dolby_audio_when_dolby_vision", true)
        val currentResolution = store.state.value.currentResolution!!
        // A missing video list becomes an empty list, and a missing audio effect becomes
        // INTELLIGENT_NONE, so the panel always gets non-null inputs apart from dolbyAudio.
        extendLayer.showIntelligentCinemaPanel(
            showFrom,
            store.state.value.playInfo?.videoList ?: emptyList(),
            currentResolution,
            store.state.value.audioState.audioEffect ?: AudioEffect.INTELLIGENT_NONE,
            store.state.value.audioState.dolbyAudio,
            showDolbyVisionTag,
            object : PanelActionListener {
                override fun onDismiss() {
                    hidePanels()
                    store.sendEffect(PlayerEvent.Lock2)
                }

                // Every selection closes the panels, but only user selections go further. With
                // sniffer preview enabled for the page's guest state, the switch is refused with a
                // title message. Otherwise the old and new resolution are reported before the
                // switch middleware action, so the report still sees the outgoing resolution as
                // current.
                override fun onResolutionSelected(resolution: Resolution, fromUser: Boolean) {
                    hidePanels()
                    if (fromUser) {
                        if (PreviewCloudSaver.isSnifferPreviewEnable(pageStore.state.value.isCloudGuest)) {
                            store.sendEffect(PlayerEvent.ShowTitle("切换高清画质需要保存到网盘"))
                            return
                        }
                        KmpVideoUtStatHelper.instance.reportResolutionSwitch(
                            createPlayerStats(pageStore, store),
                            (store.state.value.currentResolution)!!,
                            resolution
                        )
                        store.dispatch(ItemSwitchResolutionMiddlewareAction(resolution))
                    }
                }
            }
        )
    }

    /**
     * If any panel is already open, panels are hidden while the entry view is kept, and the
     * anthology panel opens 300 ms later. Otherwise it is posted with no delay. The hide happens
     * even when no item is current, and in that case nothing opens afterwards.
     */
    fun showPlayListPanel() {
        var hiddenFirst = false
        if (extendLayer.isPanelContainerVisible) {
            hidePanels(false)
            hiddenFirst = true
        }
        val itemStore = viewModel.currentItemStore.value ?: return
        // The runnable captures the item store read now. showPanelAfterReset reads orientation
        // only when it runs.
        ThreadManager.postDelayed(
            2,
            Runnable { showPanelAfterReset(itemStore, this) },
            if (hiddenFirst) 300L else 0L
        )
    }

    /**
     * Same flow as the FULL_VIDEO_LANGUAGE_VIEW branch: the track list and current track come from
     * the audio state. Every selection hides the panels, and only a user selection dispatches the
     * track middleware action.
     */
    fun showAudioTrackPanel() {
        val itemStore = viewModel.currentItemStore.value ?: return
        itemStore.dispatch(SetPlayerItem(showManipulator = false))

        val showFrom = if (pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT) {
            ShowFrom.Bottom
        } else {
            ShowFrom.Right
        }
        val audioTrackInfoList = itemStore.state.value.audioState.audioTrackInfoList
        val currentTrackInfo = itemStore.state.value.audioState.currentTrackInfo

        extendLayer.showAudioTrackPanel(
            showFrom,
            audioTrackInfoList,
            currentTrackInfo,
            object : VideoAudioTrackPanel.AudioTrackSelectListener {
                override fun onAudioTrackSelected(audioTrackInfo: AudioTrackInfo, fromUser: Boolean) {
                    hidePanels()
                    if (fromUser) {
                        itemStore.dispatch(AudioTrackSelectMiddleware(audioTrackInfo))
                    }
                }
            }
        )
    }

    /**
     * The four private panel methods below share one pattern: they take the side from
     * viewModel.pageStore and pass fromUser through to the layer. hidePanels calls each of them
     * with false.
     */
    private fun showGestureTip(fromUser: Boolean) {
        val showFrom = if (viewModel.pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT) {
            ShowFrom.Bottom
        } else {
            ShowFrom.Right
        }
        extendLayer.showGestureTipPanel(showFrom, fromUser)
    }

    private fun showGesturePanel(fromUser: Boolean) {
        val showFrom = if (viewModel.pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT) {
            ShowFrom.Bottom
        } else {
            ShowFrom.Right
        }
        extendLayer.showGestureCustomPanel(showFrom, fromUser)
    }

    private fun showVideoEffectPanel(fromUser: Boolean) {
        val showFrom = if (viewModel.pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT) {
            ShowFrom.Bottom
        } else {
            ShowFrom.Right
        }
        extendLayer.showVideoEffectPanel(showFrom, fromUser)
    }

    private fun showFeedbackPanel(fromUser: Boolean) {
        val showFrom = if (viewModel.pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT) {
            ShowFrom.Bottom
        } else {
            ShowFrom.Right
        }
        extendLayer.showPlayFeedbackPanel(showFrom, fromUser)
    }

    /**
     * Builds the privilege rows in a fixed order and shows them. Needs a current resolution, which
     * is force-unwrapped. The list holds four rows, five with either the dolby vision or the speed
     * row, and six with both.
     */
    fun showSvipPrivilegePanel() {
        val itemStore = viewModel.currentItemStore.value ?: return
        itemStore.dispatch(SetPlayerItem(showManipulator = false))
        val screenOri = pageStore.state.value.screenOrientation
        val showFrom = if (screenOri == ScreenOrientation.PORTRAIT) {
            ShowFrom.Bottom
        } else {
            ShowFrom.Right
        }
        val isSVip = MemberModel.getInstance().isSvip()
        val privilegeInfo = ArrayList<VideoSVipPrivilegePanel.PrivilegeItem>()
        val item0 = VideoSVipPrivilegePanel.PrivilegeItem()
        // actionExtend is true for an AI resolution or for any resolution whose right is not
        // "normal". It becomes the svip_quality stat value, and aiQuality becomes ai_quality.
        var actionExtend = itemStore.state.value.currentResolution!!.isAI()
                || !TextUtils.equals(itemStore.state.value.currentResolution!!.right, "normal")
        val aiQuality = itemStore.state.value.currentResolution!!.isAI()
        val extendParams: MutableMap<String, String> = LinkedHashMap()
        item0.id = ViewId.FULL_SVIP_PANEL_CLOUD.id
        item0.normalIconUrl = "video_vip_privilege_cloud.png"
        item0.memberIconUrl = "video_vip_privilege_cloud_plus.png"
        item0.title = "流畅播"
        item0.subtitleText = "专属加速通道"
        // The speed row's action text checks for a local video first, so local videos show the
        // not-enabled text whatever the membership. Otherwise members and non-members get
        // different texts.
        item0.actionText = if (itemStore.state.value.isLocalVideo) {
            "未启用"
        } else if (isSVip) {
            "会员加速中"
        } else {
            "限免试用中"
        }
        item0.enabled = false
        privilegeInfo.add(item0)
        extendParams["svip"] = if (isSVip) "1" else "0"
        val item1 = VideoSVipPrivilegePanel.PrivilegeItem()
        item1.id = ViewId.FULL_SVIP_PANEL_HIGH_QUALITY.id
        item1.normalIconUrl = "video_vip_privilege_quality.webp"
        item1.memberIconUrl = "video_vip_privilege_quality_plus.webp"
        item1.title = "至臻影音"
        item1.subtitleText = "更高清的观看体验"
        // Worked cases for the quality row: AI with SVIP gives the enabled text. Non-AI with any
        // membership, or SVIP without AI, gives the not-enabled text. AI without SVIP falls
        // through to the trial text.
        item1.actionText =
            if (itemStore.state.value.currentResolution?.isAI() == true && isSVip) {
                "已开启"
            } else if (itemStore.state.value.currentResolution?.isAI() != true || isSVip) {
                "未启用"
            } else {
                "限免试用中"
            }
        item1.enabled = true
        privilegeInfo.add(item1)
        extendParams["svip_quality"] = if (actionExtend) "1" else "0"
        extendParams["ai_quality"] = if (aiQuality) "1" else "0"

        // The dolby vision row appears only for items that offer such a resolution.
        if (itemStore.state.value.hasDolbyVisionResolution) {
            val item2 = VideoSVipPrivilegePanel.PrivilegeItem()
            item2.id = ViewId.FULL_SVIP_PANEL_DOLBY_VISION.id
            item2.normalIconUrl = "video_vip_privilege_dv.webp"
            item2.memberIconUrl = "video_vip_privilege_dv_plus.webp"
            item2.title = "杜比视界"
            item2.subtitleText = "让娱乐体验栩栩如生"
            item2.actionText = if (itemStore.state.value.currentResolution!!.isDolbyVision()) {
                "已开启"
            } else {
                "未启用"
            }
            // The dolby vision row is disabled only while a dolby vision resolution is already
            // playing.
            item2.enabled = !itemStore.state.value.currentResolution!!.isDolbyVision()
            privilegeInfo.add(item2)
        }

        val item3 = VideoSVipPrivilegePanel.PrivilegeItem()
        item3.id = ViewId.FULL_SVIP_PANEL_PROJECTION.id
        item3.normalIconUrl = "video_vip_privilege_projection.webp"
        item3.memberIconUrl = "video_vip_privilege_projection_plus.webp"
        item3.title = "TV投屏"
        item3.subtitleText = "投屏更加稳定流畅"
        item3.actionText = ""
        item3.enabled = false
        privilegeInfo.add(item3)
        // The speed row depends on a VideoUtil switch. The projection, speed and AI summary rows
        // all have empty action text and are disabled.
        if (VideoUtil.isSpeedPrivilegeEnabled()) {
            val item4 = VideoSVipPrivilegePanel.PrivilegeItem()
            item4.id = ViewId.FULL_SVIP_PANEL_PLAY_SPEED.id
            item4.normalIconUrl = "video_vip_privilege_speed.png"
            item4.memberIconUrl = "video_vip_privilege_speed_plus.png"
            item4.title = "5倍速"
            item4.subtitleText = "自定义倍速，最高5倍速"
            item4.actionText = ""
            item4.enabled = false
            privilegeInfo.add(item4)
        }
        val item5 = VideoSVipPrivilegePanel.PrivilegeItem()
        item5.id = ViewId.FULL_SVIP_PANEL_AI.id
        item5.normalIconUrl = "video_vip_privilege_ai.webp"
        item5.memberIconUrl = "video_vip_privilege_ai_plus.webp"
        item5.title = "AI视频总结"
        item5.subtitleText = "办公学习更高效"
        item5.actionText = ""
        item5.enabled = false
        privilegeInfo.add(item5)

        val ps = buildStatContext()
        // vip_type is SVIP_PLUS only when the plus feature is enabled and the user is SVIP. The
        // open stat adds svip, svip_quality and ai_quality in the order the LinkedHashMap received
        // them.
        val svipPlus = MemberModel.getInstance().isSvipPlusEnabled() && MemberModel.getInstance().isSvip()
        if (ps != null) {
            KmpVideoUtStatHelper.instance.buildCommonParams(ps).apply {
                put("vip_type", if (svipPlus) "SVIP_PLUS" else "SVIP")
                put("scene", "video")
                putAll(extendParams)
                StatDispatcher.instance.onWindowClose(VideoStatIds.videotoolSvipPanelOpen, this)
            }
        }
        // Non-members get a second panel stat on top of the open stat, still only when a stat
        // context exists.
        if (!isSVip && ps != null) {
            StatDispatcher.instance.onWindowClose(
                VideoStatIds.videotoolSvipPanel,
                KmpVideoUtStatHelper.instance.buildCommonParams(ps)
            )
        }

        extendLayer.showSVipPrivilegePanel(showFrom, isSVip, privilegeInfo)
    }

    /**
     * Opens the CMS-configured intro page, or a fixed default, as a web window through the event
     * dispatcher. It then sets the page display to FloatLittle in the current orientation.
     */
    private fun openSvipIntroPanel() {
        val windowParams = WebWindowParams()
        val url = PelreTo.getString(
            "video_svip_panel_intro_url",
            "https://pay.example/apps/cloud_pay/routes/diff"
        )
        windowParams.channel = url
        windowParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams)
        pageStore.dispatch(SetDisplayStatus(DisplayStatus.FloatLittle(pageStore.state.value.screenOrientation), null))
    }

    /**
     * The panel-shown effect is sent before the layer opens the panel. The entry stat call is made
     * whatever buildStatContext returns, while the panel stat is sent only when a context exists.
     */
    fun showSetAnchorPanel() {
        val itemStore = viewModel.currentItemStore.value ?: return
        itemStore.sendEffect(PlayerEvent.OnSetAnchorPanelShow)
        extendLayer.showSetAnchorPanel(itemStore, pageStore)
        val kmpStatHelper = KmpVideoUtStatHelper.instance
        val ps = buildStatContext()
        StatDispatcher.instance.onWindowOpen(
            VideoStatIds.videotoolMovieHeaderEntry,
            kmpStatHelper.buildCommonParams(ps).apply {
                put("from", "more_func")
            })
        val panelStat = buildStatContext()
        if (panelStat != null) {
            StatDispatcher.instance.onWindowClose(
                VideoStatIds.videotoolMovieHeaderPanel,
                kmpStatHelper.buildCommonParams(panelStat)
            )
        }
    }

    /**
     * Routes every click the layer reports by view id, and the first matching branch wins. An id
     * that matches no branch sends the anthology panel effect with false to the page store.
     */
    private fun onPanelClick(view: View) {
        val viewModel = viewModel
        val pageStore = pageStore
        val kmpStatHelper = KmpVideoUtStatHelper.instance
        // The audio button switches the page to FloatAudio in the current orientation, closes the
        // panels and shows the item's manipulator again, then reports an audio click.
        if (view.id == ViewId.FULL_AUDIO_BTN.id) {
            pageStore.dispatch(
                SetDisplayStatus(
                    DisplayStatus.FloatAudio(
                        pageStore.state.value.screenOrientation
                    ),
                    null
                )
            )
            hidePanels()
            viewModel.currentItemStore.value?.dispatch(SetPlayerItem(showManipulator = true))
            kmpStatHelper.reportFunctionClick(buildStatContext(), "audio")
        } else if (view.id == ViewId.FULL_EXTEND_PANEL_LAYER.id) {
            hidePanels()
        } else if (view.id == ViewId.FULL_VIDEO_EFFECT_BTN.id) {
            // The click stat is sent first. Items with a dolby vision resolution get a
            // not-supported hint instead of the effect panel.
            kmpStatHelper.reportFunctionClick(buildStatContext(), "colour_weakness")
            val itemStore = viewModel.currentItemStore.value
            if (itemStore != null) {
                if (itemStore.state.value.hasDolbyVisionResolution) {
                    itemStore.sendEffect(PlayerEvent.OnShowToastHintView(ShowToastHintViewScene.DOLBY_VISION_NOT_SUPPORT))
                } else {
                    showVideoEffectPanel(true)
                }
            }
        } else if (view.id == ViewId.FULL_VIDEO_EFFECT_CLOSE.id) {
            // The close button passes index 0, and the four numbered effect buttons pass 1 to 4,
            // to switchVideoEffect.
            switchVideoEffect(0)
        } else if (view.id == ViewId.FULL_VIDEO_EFFECT_1.id) {
            switchVideoEffect(1)
        } else if (view.id == ViewId.FULL_VIDEO_EFFECT_2.id) {
            switchVideoEffect(2)
        } else if (view.id == ViewId.FULL_VIDEO_EFFECT_3.id) {
            switchVideoEffect(3)
        } else if (view.id == ViewId.FULL_VIDEO_EFFECT_4.id) {
            switchVideoEffect(4)
        } else if (view.id == ViewId.FULL_FEEDBACK_BTN.id) {
            kmpStatHelper.reportFunctionClick(buildStatContext(), "feedback")
            showFeedbackPanel(true)
        } else if (view.id == ViewId.FULL_SHARE2PC_BTN.id) {
            // Closes the panels first. The computer click stat is sent whether or not an item is
            // current.
            hidePanels()
            val itemStore = viewModel.currentItemStore.value
            if (itemStore != null) {
                val itemState = itemStore.state.value
                if (itemState != null) {
                    val data = String.format(
                        "{ \"source\": \"PLAY\"," +
                                "\"extra\":{\"play_progress\": \"%s\"}}", (itemState.curPosition / 1000).toString()
                    )
                    var from: JSONObject? = null
                    runCatching {
                        from = JSONObject(data)
                    }
                    val extraParams = JSONObject().apply {
                        try {
                            put("from_where", "cloud_video_player")
                        } catch (e: JSONException) {
                        }
                    }
                }
            }
            kmpStatHelper.reportFunctionClick(buildStatContext(), "computer")
        } else if (view.id == ViewId.FULL_DOWNLOAD_BTN.id) {
            // Download checks run in order and stop at the first failure: offline, not logged in,
            // guest page, then network type. Example: logged in, own file, on mobile data: the
            // panels close and the Wi-Fi tip effect is sent instead of the panel. The download
            // open stat fires before any check.
            val itemStore = viewModel.currentItemStore.value
            itemStore?.let { store ->
                val ps = buildStatContext()
                ps?.let {
                    StatDispatcher.instance.onWindowOpen(
                        VideoStatIds.instance.videotoolDownload,
                        kmpStatHelper.buildCommonParams(ps)
                    )
                }
                if (!NetworkUtil.isNetworkConnected()) {
                    store.sendEffect(PlayerEvent.OnShowToast("网络异常，请稍后重试"))
                } else if (!AccountManager.getInstance().isLogin()) {
                    store.sendEffect(PlayerEvent.OnShowToast("请登录后下载"))
                } else if (pageStore.state.value.isCloudGuest) {
                    store.sendEffect(PlayerEvent.OnShowToast("请保存后下载"))
                } else if (NetworkUtil.isWifiNetwork()) {
                    showDownloadPanel()
                    kmpStatHelper.reportFunctionClick(buildStatContext(), "download")
                } else {
                    hidePanels()
                    store.sendEffect(PlayerEvent.OnShowWifiTipViewEvent(true))
                }
            }
        } else if (view.id == ViewId.AI_AUTO_FULLSCREEN_SWITCH.id) {
            val itemStore = viewModel.currentItemStore.value
            itemStore?.let { store ->
                val itemState = store.state.value
                if (itemState != null) {
                    // The persisted flag is flipped and saved before anything else. The new value
                    // therefore holds even when the current picture state does not allow an
                    // immediate start or stop.
                    val aiFsAutoProcessOpen =
                        !SettingsManager.getInstance().getBoolean("ai_fs_auto_process", false)
                    SettingsManager.getInstance().putBoolean("ai_fs_auto_process", aiFsAutoProcessOpen)
                    val ps = buildStatContext()
                    val statValue = if (aiFsAutoProcessOpen) "open" else "close"
                    ps?.let { pStats ->
                        StatDispatcher.instance.onWindowOpen(
                            VideoStatIds.videotoolAifullscreen,
                            kmpStatHelper.buildCommonParams(pStats).apply {
                                put("action", statValue)
                            }
                        )
                    }

                    // An immediate action happens only when the picture is FIT at R_100 with no
                    // transform. Turning on sends StartAiFullScreen, and turning off sends
                    // StopAiFullScreen only if AI fullscreen is currently on. In every other state
                    // only the setting changes.
                    if (itemState.videoScaleMode == VideoScaleMode.FIT && itemState.resizeMode == ResizeMode.R_100 &&
                        !itemState.hasTransform
                    ) {
                        if (aiFsAutoProcessOpen) {
                            val itemStore = viewModel.currentItemStore.value
                            if (itemStore != null) {
                                itemStore.sendEffect(PlayerEvent.StartAiFullScreen)
                            }
                        } else {
                            if (itemState.aiFullScreenOn) {
                                val itemStore = viewModel.currentItemStore.value
                                if (itemStore != null) {
                                    itemStore.sendEffect(PlayerEvent.StopAiFullScreen)
                                }
                            }
                        }
                    }
                }
            }
            kmpStatHelper.reportFunctionClick(buildStatContext(), "aifullscreen")
        } else if (view.id == ViewId.FULL_RESIZE_150.id) {
            // The five resize buttons and the three scale buttons each map to one ResizeMode or
            // VideoScaleMode value.
            switchResizeMode(ResizeMode.R_150)
        } else if (view.id == ViewId.FULL_RESIZE_125.id) {
            switchResizeMode(ResizeMode.R_125)
        } else if (view.id == ViewId.FULL_RESIZE_100.id) {
            switchResizeMode(ResizeMode.R_100)
        } else if (view.id == ViewId.FULL_RESIZE_75.id) {
            switchResizeMode(ResizeMode.R_75)
        } else if (view.id == ViewId.FULL_RESIZE_50.id) {
            switchResizeMode(ResizeMode.R_50)
        } else if (view.id == ViewId.FULL_SCALE_AUTO_FIT.id) {
            switchScaleMode(VideoScaleMode.FIT)
        } else if (view.id == ViewId.FULL_SCALE_FIT_WITH_STRETCH.id) {
            switchScaleMode(VideoScaleMode.FIT_WITH_STRETCH)
        } else if (view.id == ViewId.FULL_SCALE_FIT_WITH_CROPPING.id) {
            switchScaleMode(VideoScaleMode.FIT_WITH_CROPPING)
        } else if (view.id == ViewId.FULL_SET_ANCHOR_BTN.id) {
            showSetAnchorPanel()
            kmpStatHelper.reportFunctionClick(buildStatContext(), "movie_header")
        } else if (view.id == ViewId.FULL_GESTURE_TIP.id) {
            // The gesture tip opens as a user action, followed by the edu open stat and an edu
            // click stat.
            showGestureTip(true)
            val ps = buildStatContext()
            ps?.let {
                StatDispatcher.instance.onWindowOpen(
                    VideoStatIds.videotoolEdu,
                    kmpStatHelper.buildCommonParams(ps)
                )
            }
            kmpStatHelper.reportFunctionClick(buildStatContext(), "edu")
        } else if (view.id == ViewId.FULL_CHANGE_GESTURE_ID.id) {
            showGesturePanel(true)
        } else if (view.id == ViewId.FULL_CUSTOM_PAGING_GESTURE.id) {
            // A paging gesture change goes to the page store as an effect. Both the paging and the
            // tap button show the changed-setting hint on the current item.
            pageStore.sendEffect(PageEvent.ChangePagingGesture)
            viewModel.currentItemStore.value?.sendEffect(
                PlayerEvent.OnShowToastHintView(
                    ShowToastHintViewScene.VIDEO_GESTURE_SETTING_CHANGE
                )
            )
        } else if (view.id == ViewId.FULL_CUSTOM_TAP_GESTURE.id) {
            viewModel.currentItemStore.value?.sendEffect(
                PlayerEvent.OnShowToastHintView(
                    ShowToastHintViewScene.VIDEO_GESTURE_SETTING_CHANGE
                )
            )
        } else if (view.id == ViewId.FULL_VIDEO_GESTURE_VIEW.id) {
            kmpStatHelper.reportFunctionClick(buildStatContext(), "gesture")
            showGesturePanel(true)
        } else if (view.id == ViewId.FULL_SVIP_PANEL_HIGH_QUALITY.id ||
            view.id == ViewId.FULL_SVIP_PANEL_DOLBY_VISION.id
        ) {
            // Both the quality row and the dolby vision row send the same page effect and a
            // "quality" VIP click stat, with the plus flag computed as in the panel open stat.
            pageStore.sendEffect(PageEvent.OnSvipQualityClick)
            val svipPlus = MemberModel.getInstance().isSvipPlusEnabled() && MemberModel.getInstance().isSvip()
            kmpStatHelper.reportVipClick(buildStatContext(), "quality", svipPlus)
        } else if (view.id == ViewId.FULL_VIDEO_SERIALISED_VIEW.id) {
            // The new value is the inverse of the current setting. It is saved before the hint,
            // the stats and the panel rebuild read it.
            val isAuto = !VideoAnthologyHelper.isAutoPodcastEnabled()
            SettingsManager.getInstance().putBoolean("video_anthology_auto_podcast_enable", isAuto)
            viewModel.currentItemStore.value?.sendEffect(
                PlayerEvent.OnShowToastHintView(
                    if (isAuto) {
                        ShowToastHintViewScene.VIDEO_SERIALISED_OPEN
                    } else {
                        ShowToastHintViewScene.VIDEO_SERIALISED_CLOSE
                    }
                )
            )
            val statBuilder = buildStatContext()
            val extraParams = VideoAnthologyHelper.buildSourceParams()
            if (statBuilder != null) {
                StatDispatcher.instance.onWindowOpen(
                    if (isAuto) {
                        VideoStatIds.videotoolTvplayAutoplayOpen
                    } else {
                        VideoStatIds.videotoolTvplayAutoplayClose
                    },
                    kmpStatHelper.buildCommonParams(statBuilder).apply {
                        putAll(extraParams)
                    })
            }
            val itemStore = viewModel.currentItemStore.value
            // Rebuilds the open more panel in place so the serialised icon shows the new setting.
            // The dark edges and auto fullscreen flags are re-read from settings, and
            // buildMoreItems runs again and re-sends its stats.
            if (itemStore != null) {
                val isAiFullscreenOn = SettingsManager.getInstance().getBoolean("ai_fs_auto_process", false)
                val newShowDarkEdgesOption = BlackMarginDetector.isEnabled() && !isAiFullscreenOn
                val itemState = itemStore.state.value
                extendLayer.updateMorePanelOptions(
                    itemState.videoScaleMode,
                    if (itemState.playerTransformInfo == getDefaultPlayerTransformInfo())
                        itemState.resizeMode
                    else
                        null,
                    buildMoreItems(itemStore),
                    newShowDarkEdgesOption,
                    isAiFullscreenOn
                )
            }
        } else if (view.id == ViewId.FULL_VIDEO_SETTING_BTN.id) {
            // The stat context is taken before the panels close and the page shrinks to
            // FloatLittle without its second flag. The settings runnable is posted 600 ms later.
            val st = buildStatContext()
            hidePanels()
            pageStore.dispatch(
                SetDisplayStatus(
                    DisplayStatus.FloatLittle(pageStore.state.value.screenOrientation, false),
                    null
                )
            )
            ThreadManager.postDelayed(
                2,
                OpenSettingsRunnable(),
                600L
            )
            st?.let {
                StatDispatcher.instance.onWindowOpen(
                    VideoStatIds.videotoolSet,
                    kmpStatHelper.buildCommonParams(st)
                )
            }
            kmpStatHelper.reportFunctionClick(buildStatContext(), "set_up")
        } else if (view.id == ViewId.FULL_VIDEO_SET_ANCHOR_PANEL_CLOSE.id) {
            // The close button hides the anchor panel for the current item and sends no stats.
            val itemStore = viewModel.currentItemStore.value
            if (itemStore != null) {
                extendLayer.hideSetAnchorPanel(itemStore)
            }
        } else if (view.id == ViewId.FULL_VIDEO_SET_ANCHOR_PANEL_CONFIRM.id) {
            val itemStore = viewModel.currentItemStore.value
            if (itemStore != null) {
                // The confirm button hides the panel, then reports only when the saved anchor data
                // has a head above 0. show_time is the time in ms since
                // CyveNiaPanel.showStartTime. Example: head 90000 and tail 60000 are reported as
                // "90000" and "60000".
                extendLayer.hideSetAnchorPanel(itemStore)
                val curAnchorData = itemStore.state.value.anchorPlayData
                if (curAnchorData != null) {
                    val anchorData = curAnchorData.data
                    if (anchorData != null) {
                        if (anchorData.head != null && anchorData.head!! > 0) {
                            val ps = buildStatContext()
                            val head = anchorData.head
                            val tail = anchorData.tail
                            val timeShow = System.currentTimeMillis() - CyveNiaPanel.showStartTime
                            ps?.let {
                                StatDispatcher.instance.onWindowOpen(
                                    VideoStatIds.videotoolMovieHeaderPanelSet, kmpStatHelper.buildCommonParams(
                                        ps
                                    ).apply {
                                        put("head_ms", head.toString())
                                        put("tail_ms", tail.toString())
                                        put("from", "more_func")
                                        put("show_time", timeShow?.toString() ?: "0")
                                    })
                            }
                        }
                    }
                }
            }
        } else if (view.id == ViewId.FULL_VIDEO_LANGUAGE_VIEW.id) {
            // Opens the audio track panel the same way showAudioTrackPanel does. It also sends an
            // audio_track click stat, even when no item is current.
            val itemStore = viewModel.currentItemStore.value
            if (itemStore != null) {
                itemStore.dispatch(SetPlayerItem(showManipulator = false))
                val showFrom =
                    if (pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT) {
                        ShowFrom.Bottom
                    } else {
                        ShowFrom.Right
                    }
                val audioState = itemStore.state.value.audioState
                extendLayer.showAudioTrackPanel(
                    showFrom,
                    audioState.audioTrackInfoList,
                    audioState.currentTrackInfo,
                    object : VideoAudioTrackPanel.AudioTrackSelectListener {
                        override fun onAudioTrackSelected(audioTrackInfo: AudioTrackInfo, fromUser: Boolean) {
                            hidePanels()
                            if (fromUser) {
                                itemStore.dispatch(AudioTrackSelectMiddleware(audioTrackInfo))
                            }
                        }
                    }
                )
            }
            kmpStatHelper.reportFunctionClick(buildStatContext(), "audio_track")
        } else if (view.id == ViewId.AUDIO_EFFECT_INTELLIGENT_NONE.id) {
            // Each of the five audio effect buttons maps to one AudioEffect value for
            // switchAudioEffect.
            switchAudioEffect(AudioEffect.INTELLIGENT_NONE)
        } else if (view.id == ViewId.AUDIO_EFFECT_INTELLIGENT_VOICE.id) {
            switchAudioEffect(AudioEffect.INTELLIGENT_VOICE)
        } else if (view.id == ViewId.AUDIO_EFFECT_INTELLIGENT_BASS.id) {
            switchAudioEffect(AudioEffect.INTELLIGENT_BASS)
        } else if (view.id == ViewId.AUDIO_EFFECT_INTELLIGENT_BINGO.id) {
            switchAudioEffect(AudioEffect.INTELLIGENT_BINGO)
        } else if (view.id == ViewId.AUDIO_EFFECT_INTELLIGENT_DOLBY.id) {
            switchAudioEffect(AudioEffect.INTELLIGENT_DOLBY)
        } else if (view.id == ViewId.FULL_PROJECTION_BTN.id) {
            hidePanels()
            viewModel.currentItemStore.value?.sendEffect(PlayerEvent.Idle)
            kmpStatHelper.reportFunctionClick(buildStatContext(), "projection")
        } else if (view.id == ViewId.FULL_SVIP_PANEL_OPEN.id) {
            viewModel.currentItemStore.value?.sendEffect(PlayerEvent.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_SVIP))
        } else if (view.id == ViewId.FULL_PRIVILEGE_PANEL_SVIP_PLUS_INTRO.id ||
            view.id == ViewId.FULL_SVIP_PANEL_INTRO.id
        ) {
            // In full screen the intro page opens 600 ms later. In any other display state it is
            // posted with no delay.
            val delay = if (pageStore.state.value.displayStatus is DisplayStatus.FullScreen) 600 else 0
            ThreadManager.postDelayed(
                2,
                Runnable { openSvipIntroPanel() },
                delay.toLong()
            )
        } else if (view.id == ViewId.FULL_PRIVILEGE_PANEL_SVIP_PLUS_GUIDE.id) {
            // The plus guide button opens the pay dialog for its own scene and reports a "pay" VIP
            // click with the current plus flag.
            viewModel.currentItemStore.value?.sendEffect(
                PlayerEvent.OnShowPayDialog(
                    ShowPayDialogScene.PRIVILEGE_PANEL_SVIP_PLUS_GUIDE
                )
            )
            val svipPlus = MemberModel.getInstance().isSvipPlusEnabled() && MemberModel.getInstance().isSvip()
            kmpStatHelper.reportVipClick(buildStatContext(), "pay", svipPlus)
        } else if (view.id == ViewId.DOWNLOAD_PANEL_TIPS.id) {
            // The download tip panel takes its side from the orientation. Its button reopens the
            // download panel, which pauses playback again.
            extendLayer.showDownloadTipPanel(
                if (pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT) {
                    ShowFrom.Bottom
                } else {
                    ShowFrom.Right
                }
            )
        } else if (view.id == ViewId.DOWNLOAD_PANEL_TIPS_BTN.id) {
            showDownloadPanel()
        } else if (view.id == ViewId.FULL_SHARE_BTN.id) {
            // With sniffer preview enabled for the guest state, share is blocked with a title
            // message. Landscape opens the layer's share panel from the right when the item has a
            // file model. Portrait closes the panels and sends the page share effect instead.
            if (PreviewCloudSaver.isSnifferPreviewEnable(viewModel.pageStore.currentState.isCloudGuest)) {
                hidePanels()
                viewModel.currentItemStore.value?.sendEffect(
                    PlayerEvent.ShowTitle("分享需要先保存到网盘")
                )
            } else {
                if (pageStore.currentState.screenOrientation == ScreenOrientation.LANDSCAPE) {
                    val ps = buildStatContext()
                    ps?.let {
                        StatDispatcher.instance.onWindowOpen(
                            VideoStatIds.videotoolShare,
                            kmpStatHelper.buildCommonParams(ps)
                        )
                    }
                    viewModel.currentItemStore.value?.let { itemStore ->
                        itemStore.currentState?.fileModel?.let {
                            extendLayer.showSharePanel(
                                it,
                                ShowFrom.Right
                            )
                        }
                    }
                } else {
                    hidePanels()
                    pageStore.sendEffect(PlayerEvent2.OnShowSharePanel(true))
                }
            }
        } else {
            pageStore.sendEffect(PlayerEvent2.OnShowAnthologyPanelEvent(false))
        }
    }

    /**
     * Closes every panel the layer can show. hideEntry false keeps the entry view, as
     * showPlayListPanel uses it, and resetItemPanel true also resets the current item's panel on
     * the layer.
     */
    fun hidePanels(hideEntry: Boolean = true, resetItemPanel: Boolean = false) {
        extendLayer.hideMorePanel()
        // The effect, feedback and gesture panels are closed through their show methods with
        // fromUser false, so each recomputes its side from the current orientation.
        showVideoEffectPanel(false)
        showFeedbackPanel(false)
        showGestureTip(false)
        showGesturePanel(false)
        extendLayer.hideIntelligentCinemaPanel()
        extendLayer.hideAudioTrackPanel()
        extendLayer.hideSVipPrivilegePanel()
        extendLayer.hideDownloadTipPanel()
        // Playback was paused while these panels were open, so resume it
        if (extendLayer.isDownloadPanelVisible || extendLayer.isPlayerOptionPanelShowing()) {
            viewModel.currentItemStore.value?.sendEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
        }
        // The download and option panels are hidden only after the visibility check above. Hiding
        // them first would let that check see them already hidden and skip the PLAY effect.
        extendLayer.hideDownloadPanel()
        extendLayer.hidePlayerOptionPanel()
        if (resetItemPanel) {
            viewModel.currentItemStore.value?.let { extendLayer.resetItemPanel(it) }
        }
        if (hideEntry) {
            extendLayer.hideEntryView()
        }
        extendLayer.hideSharePanel()
    }

    /**
     * Closes the panels first, even when no item is current, then works out the right string that
     * goes with the effect switch and its stat.
     */
    private fun switchAudioEffect(effect: AudioEffect) {
        hidePanels()
        val itemStore = viewModel.currentItemStore.value ?: return
        var audioRight = "svip"
        val effectConfig =
            CMSService.getInstance()
                .getDataConfig("intelligent_cinema_auido_effect", AudioEffectConfig::class.java)
        var findAudioEffect = false
        // Walks the effect list of the first biz data entry. audioRight takes each entry's right
        // as the loop goes, and the loop stops at the entry whose effect matches, leaving that
        // entry's right.
        if (effectConfig != null && effectConfig.bizDataList != null && effectConfig.bizDataList.isNotEmpty()) {
            for (audio in effectConfig.bizDataList[0].effectList) {
                audioRight = audio.right
                if (effect.effect == audio.effect) {
                    findAudioEffect = true
                    break
                }
            }
        }
        // Fallback used when the config is missing or empty or has no matching entry. Example: the
        // config lists only none and voice and the user picks BASS; there is no match, so
        // audioRight becomes "svip".
        if (!findAudioEffect) {
            audioRight =
                if (effect.effect == AudioEffect.INTELLIGENT_BASS.effect
                    || effect.effect == AudioEffect.INTELLIGENT_VOICE.effect
                    || effect.effect == AudioEffect.INTELLIGENT_BINGO.effect
                ) "svip"
                else if (effect.effect == AudioEffect.INTELLIGENT_DOLBY.effect) "z_vip"
                else "normal"
        }
        // For the dolby effect with accessible dolby audio, the item's own right wins, or "svip"
        // when it has none. This overrides both the config value and the fallback.
        if (effect == AudioEffect.INTELLIGENT_DOLBY && itemStore.state.value.audioState.dolbyAudio != null) {
            val dolbyAudio = itemStore.state.value.audioState.dolbyAudio
            if (dolbyAudio != null && dolbyAudio.accessAble) {
                audioRight = itemStore.state.value.audioState.dolbyAudio!!.right ?: "svip"
            }
        }
        // The report takes the effect still in state as the old value, because the switch is
        // dispatched only after it.
        KmpVideoUtStatHelper.instance.reportAudioEffectChange(
            buildStatContext(),
            itemStore.state.value.audioState.audioEffect,
            effect,
            audioRight
        )
        itemStore.dispatch(ItemSwitchAudioMiddlewareAction(effect, audioRight))
    }

    /**
     * Downloads one resolution. It posts a refresh runnable, sends the confirm stat, makes the
     * signed request, checks the reply, builds the records and hands them to the download service.
     * Every error path posts a runnable carrying the item store and returns. A reply without a
     * data array returns with nothing posted.
     */
    private suspend fun handleDownloadView(resolution: Resolution) {
        ThreadManager.post(2, RefreshExtendPanelRunnable(this))
        val store = viewModel.currentItemStore.value ?: return
        val statBuilder = buildStatContext()
        if (statBuilder != null) {
            StatDispatcher.instance.onWindowOpen(
                VideoStatIds.instance.downloadConfirm,
                KmpVideoUtStatHelper.instance.buildCommonParams(statBuilder).apply {
                    putAll(statBuilder.itemStat.store?.state?.value?.fileModel?.fileStat().orEmpty())
                    put("confirm_type", "0")
                    put("download_position", "clouddrive")
                    put("selected_num", "1")
                    put("v_resolution", VideoQualityLabels.INSTANCE.resolutionLabels[resolution.name])
                    put(
                        "resolution_num",
                        statBuilder.itemStat.store?.state?.value?.downloadResolutionList?.size?.toString()
                    )
                })
        }
        // The current time in ms, as a string, is passed to the auth headers below.
        val timeString = System.currentTimeMillis().toString()
        val url = UrlSigner.sign(CloudDriveUrls.getDownloadApiUrl(), false, false)
        val params = JSONObject()
        // The request body holds fids with the single current fid and open_resolution_source set
        // to true. resolution is added only for a non-raw resolution that has a name, so a raw
        // download sends no resolution field.
        val jsonArray = JSONArray(listOf(store.state.value.fid))
        params.put("fids", jsonArray)
        if (!resolution.isRaw()) {
            if (!resolution.name.isNullOrEmpty())
                params.put("resolution", resolution.name)
        }
        params.put("open_resolution_source", true)

        val builder =
            Http.post(url, params.toString().toByteArray(Charsets.UTF_8))
        builder.contentType("application/json")
        CloudDriveHelper.addAuthHeaders(builder, timeString)
        CloudDriveHelper.addDriveSecretHeader(builder)
        // The reply is read through CloudDriveHelper, and its status code is checked together with
        // the JSON code.
        val response = builder.execute()
        val responseBody = CloudDriveHelper.readResponseBody(response)
        // A null or malformed body becomes an empty object. Its code reads as -1 and therefore
        // counts as a failure.
        val responseJson = try {
            JSONObject(responseBody ?: "")
        } catch (e: JSONException) {
            JSONObject()
        }
        val code = responseJson.optInt("code", -1)
        val accountToken = CloudDriveHelper.getAccountToken()
        // A failure is any of these: an HTTP status other than 200, a JSON code other than 0, or
        // an empty account token.
        if (response.statusCode() != 200 || code != 0 || TextUtils.isEmpty(accountToken)) {
            ThreadManager.post(
                2,
                DownloadFailedRunnable(store)
            )
            return
        }
        val dataArray = responseJson.optJSONArray("data")
        if (dataArray == null) {
            return
        }
        var isUppedVip = false
        var hasHDLevel = true
        val list: MutableList<FileDownloadRecord> = ArrayList()
        // The loop stops at the first file with risk type 3 or without a downloadable video.
        // Records built before that point are dropped, because both flags cause a return before
        // the hand-off.
        for (i in 0 until dataArray.length()) {
            val cloudFile = CloudFile.fromJson(dataArray.optJSONObject(i))
            if (cloudFile.getRiskType() == 3) {
                isUppedVip = true
                break
            }
            if (!cloudFile.isVideoDownloaded()) {
                hasHDLevel = false
                break
            }
            val metaJson = JSONObject()
            metaJson.put("fid", cloudFile.getFileId())
            metaJson.put("file_name", CloudDriveUtils.truncateFileName(cloudFile.getFileName()))
            metaJson.put("content_type", cloudFile.getFormatType())
            metaJson.put("md5", cloudFile.getMd5())
            metaJson.put("total_size", cloudFile.getSize())
            metaJson.put("thumbnail", cloudFile.getThumbnail())
            // The download path is derived from the account token checked above. file_source is
            // null when the item has no file model.
            metaJson.put("file_path", CloudDriveHelper.getDownloadPath(accountToken))
            metaJson.put("file_source", store.state.value.fileModel?.fileSource)

            val record = FileDownloadRecord()
            // The download library is "apollo" only when the CMS switch, which defaults to true,
            // is on and ZennoBexConfig reports support. Otherwise it is "http".
            if (PelreTo.getBoolean("cloud_driver_apollo_dwn_enable", true)
                && ServiceLocator.get(ZennoBexConfig::class.java).isSupport()
            ) {
                record.dlRefLib = "apollo"
            } else {
                record.dlRefLib = "http"
            }
            record.downloadSource = "player_download"
            record.metaInfo = metaJson
            record.resolution = cloudFile.getVideoDownloadResolution()
            record.videoTransStatus = cloudFile.getVideoTransStatus()
            // originResolution is the origin name of the first AI stream in the play list, or null
            // when there is no AI stream.
            record.originResolution =
                store.state.value.playInfo?.videoList?.firstOrNull { it.isAI() }?.originName
            // fileSize falls back to 0 when the item has no file model.
            record.fileSize = store.state.value.fileModel?.size ?: 0L
            record.downloadVersion = "2"
            record.showToastFlag = true
            // createDownloadCacheKey is a suspend function, which is why this loop, and so
            // handleDownloadView, must run inside a coroutine.
            record.customCacheKey = createDownloadCacheKey(resolution, cloudFile.getDownloadUrl())
            // Playing while downloading is enabled only when the global option is on and the
            // record uses the apollo library.
            record.isEnableVideoDownloadingPlay =
                (VideoUtil.isGlobalOptionEnabled("ro.global.feature.play_when_download_convert")
                        && TextUtils.equals("apollo", record.dlRefLib))
            list.add(record)
        }

        if (isUppedVip) {
            ThreadManager.post(
                2,
                DownloadViolationErrorRunnable(store)
            )
            return
        }
        if (!hasHDLevel) {
            ThreadManager.post(
                2,
                DownloadUnsupportedQualityRunnable(store)
            )
            return
        }
        // The records are saved once the download service connects. The callback passes this
        // helper along so that the success handling can be posted.
        DownloadServiceConnector.getInstance()
            .connect { downloadComponent ->
                createDownloadTasks(list, this, downloadComponent)
            }
    }

    private fun onDownloadResolutionClick(resolution: Resolution) {
        // The download runs in the page store's scope, so cancelling that scope cancels it as
        // well.
        pageStore.scope.launch {
            handleDownloadView(resolution)
        }
    }

    // Reuses the URL path of the matching play stream as the cache key, or "" when there is none
    private suspend fun createDownloadCacheKey(resolution: Resolution, downloadUrl: String): String {
        // Returns the empty key when no item is current or when replacement is disabled.
        // FileQueryProxy supplies the known play models for the item's fid.
        val store: Store<CloudPlayerItemState> = viewModel.currentItemStore.value ?: return ""
        if (!ResolutionUtil.isReplaceEnabled()) {
            return ""
        }
        val fid: String = store.state.value.fid
        val playModels = FileQueryProxy.getPlayModels(fid)
        // Raw case: a key is returned only when the play models hold neither an empty-named nor a
        // "raw" entry, and the path of the first stream that is neither AI nor dolby vision equals
        // the download URL's path. Every other raw case returns empty.
        if (resolution.isRaw()) {
            if (!(playModels != null && playModels.containsKey("")) && !(playModels != null && playModels.containsKey(
                    "raw"
                ))
            ) {
                val playUrl = store.state.value
                    .playInfo
                    ?.videoList
                    ?.find { !it.isAI() && !it.isDolbyVision() }
                    ?.videoInfo
                    ?.url
                if (!playUrl.isNullOrEmpty()) {
                    val playPath = TextFormatter.toUrlPath(playUrl)
                    if (playPath == TextFormatter.toUrlPath(downloadUrl)) {
                        return playPath
                    }
                }
            }
            return ""
        }
        // Named case: if the play models already hold this resolution, empty is returned.
        // Otherwise the URL path of the play stream with the same name is used, without comparing
        // it to the download URL.
        if (playModels != null && playModels.containsKey(resolution.name)) {
            return ""
        }
        val playUrl = store.state.value
            .playInfo
            ?.videoList
            ?.find { it.name == resolution.name }
            ?.videoInfo
            ?.url
        if (!playUrl.isNullOrEmpty()) {
            return TextFormatter.toUrlPath(playUrl)
        }
        return ""
    }

    private fun switchResizeMode(mode: ResizeMode) {
        // The new resize mode goes into item state first. The screensize and click stats read the
        // stat context afterwards.
        viewModel.currentItemStore.value?.dispatch(SetPlayerItem(resizeMode = mode))
        viewModel.currentItemStore.value?.sendEffect(PlayerEvent.Back)
        KmpVideoUtStatHelper.instance.reportScreenSize(buildStatContext(), mode, "click")
        KmpVideoUtStatHelper.instance.reportFunctionClick(buildStatContext(), "screensize")
    }

    private fun switchScaleMode(scaleMode: VideoScaleMode) {
        // The scale mode is stored on the item, then reported both as a scale mode change and as a
        // scale function click.
        viewModel.currentItemStore.value?.dispatch(SetPlayerItem(videoScaleMode = scaleMode))
        KmpVideoUtStatHelper.instance.reportScaleMode(buildStatContext(), scaleMode, "click")
        KmpVideoUtStatHelper.instance.reportFunctionClick(buildStatContext(), "scale")
    }

    private fun switchVideoEffect(index: Int) {
        viewModel.currentItemStore.value?.sendEffect(PlayerEvent.SeekTo(index))
        showVideoEffectPanel(false)
    }

    /**
     * Returns null when no item is current. Most stat sites skip on null, while the report helpers
     * and buildCommonParams calls receive it as it is.
     */
    private fun buildStatContext(): PlayerStats? {
        val itemStore = viewModel.currentItemStore.value ?: return null
        return createPlayerStats(pageStore, itemStore)
    }

    /**
     * Closes the feedback panel, then reports fb_type from the item's value and fb_uuid from
     * PlayerConfigUtil for the player id, using 0 when there is none. ISSUE_OTHER exits
     * fullscreen, and every other item shows the video_feedback_toast string.
     */
    private fun onFeedbackItemClick(item: PlayFeedbackItemInfo) {
        showFeedbackPanel(false)
        val itemStore = viewModel.currentItemStore.value
        itemStore?.let {
            val videoId = PlayerConfigUtil.getUrl(itemStore.state.value.playerId ?: 0)
            val kmpStatHelper = KmpVideoUtStatHelper.instance
            buildStatContext()?.let {
                StatDispatcher.instance.onWindowOpen(
                    VideoStatIds.videotoolFeedback,
                    kmpStatHelper.buildCommonParams(it).apply {
                        put("fb_from", "1")
                        put("fb_uuid", videoId)
                        put("fb_type", item.value.toString())
                    })
            }
        }
        if (item == PlayFeedbackItemInfo.ISSUE_OTHER) {
            itemStore?.sendEffect(PlayerEvent.ExitFullscreen)
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_feedback_toast), 0)
        }
    }

    companion object {
        @JvmStatic
        fun createDownloadTasks(
            list: List<FileDownloadRecord>,
            panelHelper: ExtendPanelHelper,
            downloadComponent: FileDownloadManager2
        ) {
            // Saves all records under the current account token, then posts onDownloadTaskCreated.
            // Any exception only logs with the helper's tag, so no success hint appears in that
            // case.
            try {
                downloadComponent.saveRecords(
                    CloudDriveHelper.getAccountToken(),
                    list
                )
                ThreadManager.post(
                    2,
                    Runnable { panelHelper.onDownloadTaskCreated(list) })
            } catch (e: java.lang.Exception) {
                AppLogger.error(AppLog.instance, panelHelper.logTag, "createTask error")
            }
        }

        @JvmStatic
        fun showPanelAfterReset(
            itemStore: Store<CloudPlayerItemState>,
            panelHelper: ExtendPanelHelper
        ) {
            // Runs after the optional delay from showPlayListPanel and hides the manipulator. The
            // parent dir update and the episode stat follow only when the layer reports that the
            // anthology panel was shown.
            itemStore.dispatch(SetPlayerItem(showManipulator = false))
            val screenOrientation =
                panelHelper.viewModel.pageStore.state.value.screenOrientation
            val showFrom =
                if (screenOrientation == ScreenOrientation.PORTRAIT) ShowFrom.Bottom else ShowFrom.Right
            if (panelHelper.extendLayer.showAnthologyPanel(
                    showFrom,
                    panelHelper.viewModel
                )
            ) {
                panelHelper.viewModel.pageStore.dispatch(UpdateParentDirInfo())
                VideoStatReporter.reportEpisodeForm(
                    panelHelper.buildStatContext(),
                    panelHelper.viewModel.pageStore.state.value.playTabListState
                )
            }
        }
    }

    /**
     * On success it shows the added hint, sends the first record as JSON to the registered views
     * under onDownloadTaskStatusChanged, sets a player stat option on the current item and reports
     * functionSave.
     */
    private fun onDownloadTaskCreated(list: List<FileDownloadRecord>) {
        val itemStore = viewModel.currentItemStore.value
        itemStore?.sendEffect(PlayerEvent.OnShowToastHintView(ShowToastHintViewScene.VIDEO_DOWNLOAD_ADD_SUCCESS))
        val record = list[0]
        val dataJson = DownloadRecordMapper.toJson(record)
        FlutterViewRegistry.getInstance().dispatchJsEvent("onDownloadTaskStatusChanged", dataJson.toString())
        viewModel.currentItemStore.value?.sendEffect(PlayerEvent.SetApolloOption("rw.instance.add_stat", "v_ct_dl=1"))
        buildStatContext()?.let {
            StatDispatcher.instance.onWindowClose(
                VideoStatIds.instance.functionSave,
                KmpVideoUtStatHelper.instance.buildCommonParams(it)
            )
        }
    }
}
