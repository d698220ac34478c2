/*
 * Handles the actions of the external-subtitle panel and the result of the import page it opens.
 * Load-more and subtitle selection are passed straight to the panel or its observer. Opening the
 * import page reports a click stat, builds a JSON parameter object, URL-encodes it into a page
 * link, dispatches a new-window message, installs a fresh status-bar controller and sends two
 * observer messages. Only after that does it register a SubtitleImportCallback with
 * SubtitleChannelHandler, so an imported file or an exit from the page arrives through that
 * callback. The callback selects or adds the subtitle, or restores the status bar on exit.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import app.context2.AppContextHolder
import cms.CmsUtil
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.statusbar.StatusBarManager
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitlePanelExternalView
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.feature.video.stat.VideoStatReporter
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo
import message.EventDispatcher
import message.MessageIds
import org.json.JSONObject
import statusbar.StatusBarController
import subtitleimport.SubtitleImportListener as ImportSubtitleListener
import app.subtitle.SubtitleChannelHandler
import app.subtitle.ExternalSubtitleManager
import app.subtitle.SubtitleStats
import app.video.VideoUtil
import java.net.URLEncoder

/**
 * The subtitleList is not read here. It is only handed to the import callback, which matches
 * returned files against it by fid.
 */
class SubtitlePanelExternalListener internal constructor(
    private val panel: NewVideoSubtitlePanel,
    private val playerData: PlayerCallBackData,
    private val subtitleList: List<VideoSubtitleInfo>
) : VideoSubtitlePanelExternalView.PanelActionListener {

    override fun onLoadMore() {
        panel.mObserver.handleMessage(300037, null, null)
    }

    override fun onSubtitleSelected(selectedSubtitle: VideoSubtitleInfo) {
        panel.selectSubtitle(playerData, selectedSubtitle)
    }

    class SubtitleImportCallback internal constructor(
        private val subtitleList: List<VideoSubtitleInfo>,
        private val playerData: PlayerCallBackData,
        private val panel: NewVideoSubtitlePanel
    ) : ImportSubtitleListener {
        /**
         * Matching is by fid against the list captured when the callback was built, not against
         * playerData.subtitleList. A known fid reuses the existing entry, and an unknown one
         * creates a new entry.
         */
        override fun onSubtitleImported(subtitleData: VideoImportSubtitleData) {
            val subtitle = subtitleList.firstOrNull { it.fid == subtitleData.fid }
            if (subtitle == null) {
                // A new entry is marked as user-added with subtitleType 3, and its extra info is
                // parsed from the returned file name.
                val importSubtitleInfo = VideoSubtitleInfo().apply {
                    fid = subtitleData.fid
                    fileName = subtitleData.fileName
                    size = subtitleData.size
                    subtitleType = 3
                    isUserAdd = true
                    externalExtraInfo = ExternalSubtitleManager.parseFileName(subtitleData.fileName)
                }
                panel.selectSubtitle(playerData, importSubtitleInfo, false)
                // insert before the first subtitle of type 3, or append when there is none
                val localSubtitleIndex = playerData!!.subtitleList.indexOfFirst { subtitleInfo ->
                    subtitleInfo.subtitleType == 3
                }
                // Example: with list types [1, 2, 3, 3], the index is 2, so the import lands at
                // index 2, ahead of both type-3 entries. With types [1, 2], the index is -1, so
                // the import is appended at the end.
                if (localSubtitleIndex == -1) {
                    playerData.subtitleList.add(importSubtitleInfo)
                } else {
                    playerData.subtitleList.add(localSubtitleIndex, importSubtitleInfo)
                }
                VideoStatReporter.reportSubtitleLoad(playerData, importSubtitleInfo)
            } else {
                VideoStatReporter.reportSubtitleLoad(playerData, subtitle)
                panel.selectSubtitle(playerData, subtitle, false)
            }
        }

        /**
         * The stat is sent only when playerData is non-null. The status bar is then restored to
         * dark, non-translucent text, using a controller built from the panel's context.
         */
        override fun onExit() {
            if (playerData != null) {
                val statParams = VideoStatReporter.buildPlayerParams(playerData)
                statParams.putAll(SubtitleStats.buildBaseStats(playerData))
                StatAgent.onCustomEvent(19999, VideoStatKeys.SUBTITLE_IMPORT_EXIT, statParams)
            }
            val statusBarController = StatusBarController(panel.context)
            statusBarController.setDarkText(true)
            statusBarController.setTranslucent(false)
            StatusBarManager.getInstance().statusBarFactory.setCurrentStatusBarController(statusBarController)
            panel.mObserver.handleMessage(25004, null, null)
            panel.mObserver.handleMessage(310002, null, null)
        }
    }

    override fun openSubtitleWebPage() {
        if (playerData != null) {
            val statParams = VideoStatReporter.buildPlayerParams(playerData)
            statParams.putAll(SubtitleStats.buildBaseStats(playerData))
            StatAgent.onClick(VideoStatKeys.SUBTITLE_IMPORT_CLICK, statParams)
        }
        val params = JSONObject()
        params.put("pdir_fid", playerData!!.parentDirFid)
        // "sup" is offered only when both the global option and the CMS flag are true; otherwise
        // the page gets "srt,ass,vtt".
        params.put(
            "file_ext", if (VideoUtil.isGlobalOptionEnabled("ro.global.feature.subtitle_format_sup")
                && CmsUtil.getBoolean("cloud_video_subtitle_type_sup_enable", true)
            )
                "srt,ass,vtt,sup" else "srt,ass,vtt"
        )
        val viewUrlParam = JSONObject()
        viewUrlParam.put("immerse", true)
        params.put("flutter_view_mode", viewUrlParam)
        // The JSON is URL-encoded as UTF-8 so that its braces, quotes and commas stay inside the
        // single qk_params query value.
        val url =
            "https://www.videoapp.example/?qk_biz=cloud_disk&qk_tech=flutter&qk_module=/clouddrive/video_subtitle_page&qk_params=${
                URLEncoder.encode(
                    params.toString(),
                    "UTF-8"
                )
            }&window_tag=video_subtitle&replace_window=true"
        EventDispatcher.getInstance()
            .sendMessage(MessageIds.UI_OPEN_NEW_WINDOW, 0, 0, url)
        // A controller with default settings is built from the application context. onExit
        // replaces it with the dark-text controller when the page closes.
        val statusBarController = StatusBarController(AppContextHolder.getApplication())
        StatusBarManager.getInstance().statusBarFactory.setCurrentStatusBarController(statusBarController)
        panel.mObserver.handleMessage(25005, null, null)
        panel.mObserver.handleMessage(310005, null, null)
        //注册回调
        SubtitleChannelHandler.setListener(SubtitleImportCallback(subtitleList, playerData, panel))
    }
}
