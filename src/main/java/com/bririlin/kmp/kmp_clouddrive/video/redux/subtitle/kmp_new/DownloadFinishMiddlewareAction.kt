/*
 * Handles the end of a subtitle download on the default dispatcher. If the downloaded subtitle is
 * not the pending one, it only records the subtitle's source and stops. If the download failed, it
 * reports the failure and sends a tip effect. Otherwise it builds form parameters and sends them
 * to the player with the "rw.instance.add_subtitle" option. The callback for that option gets the
 * subtitle and the pending file path.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerStats
import app.cloud.subtitle.SubtitleImportApiProxy
import logging.AppLogger
import app.subtitle2.PlayerSubtitleProxy
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleAiLoadStatusTips
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import formparams.FormParamBuilder
import formparams.putIfNotEmpty
import dispatchers.AppDispatchers
import kotlinx.coroutines.withContext

internal class DownloadFinishMiddlewareAction(
    private val context: PlayerStats,
    store: Store<CloudPlayerItemState>,
    private val success: Boolean,
    private val subtitle: SubtitleInfo,
    noSubtitle: String?
) : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val proxy = PlayerSubtitleProxy
        withContext(AppDispatchers.DEFAULT) {
            // 1.判断下载的字幕是不是当前字幕
            val pendingSubtitle =
                store.state.value.subtitleState.pendingSubtitleInfo
            // A missing pending subtitle or a different fid means the download is stale. Two null
            // fids count as a match.
            if (pendingSubtitle == null || pendingSubtitle.fid != subtitle.fid) {
                // The source is recorded only when the downloaded subtitle has a fid.
                subtitle.fid?.let {
                    SubtitleImportApiProxy.recordSubtitleSource(it, subtitle.filePath)
                }
                return@withContext
            }
            AppLogger.info(
                TAG,
                "on subtitle download finish success=$success info=${subtitle.fid} ${subtitle.fileName}"
            )

            // A failure is reported to stats and shown as a tip. The subtitle is then not
            // injected.
            if (!success) {
                KmpVideoUtStatHelper.reportSubtitleLoad(context, subtitle, false, "字幕下载失败")

                store.sendEffect(ShowSubtitleAiLoadStatusTips("字幕下载失败"))
                // 字幕下载失败
                return@withContext
            }

            // 3.构造apollo的字幕注入option
            val builder = FormParamBuilder()
            // Both subtitle_id and subtitle_context carry the same fid.
            builder.putIfNotEmpty("subtitle_id", subtitle.fid)
            builder.putIfNotEmpty("subtitle_context", subtitle.fid)
            // Uses the pending subtitle's path, not the downloaded one's. When the proxy has the
            // subtitle, the path is sent as subtitle_url. Otherwise the text is read and sent as
            // subtitle_content.
            if (proxy.hasSubtitle(pendingSubtitle.filePath)) {
                builder.putIfNotEmpty("subtitle_url", pendingSubtitle.filePath)
            } else {
                // 否则读取字幕文本内容注入
                val text = proxy.loadSubtitleText(pendingSubtitle)
                builder.putIfNotEmpty("subtitle_content", text)
            }

            val option = builder.build().toString();

            store.sendEffect(
                PlayerEvent.SetApolloOption(
                    "rw.instance.add_subtitle",
                    option,
                    callback = WelleVex2WidgetHelper(context, subtitle, pendingSubtitle.filePath)
                )
            )
        }
    }

}

private const val TAG = "NewSubtitleMiddlewareAction"
