/*
 * Connects the player to subtitle text, feature gates and helper services through
 * SubtitlePlayerBridge. loadSubtitleText picks a charset, either the one already on SubtitleInfo
 * or one detected from the file's opening bytes, and writes a detected one back so later calls
 * skip detection. The gates combine MediaPlayer global options, remote config flags and a
 * SettingsManager switch. The factory methods build a new session service, translator or
 * controller on every call, and the controller type depends on a CMS parameter.
 */
package com.alrivik.feature.player.subtitle.impl

import android.text.TextUtils
import app.cloud.subtitle.CloudExtSubtitleRepoKmp
import app.subtitle2.SubtitlePlayerBridge
import app.subtitle2.SubtitlePlayerController
import app.subtitle2.SubtitleSessionService
import app.subtitle2.SubtitleTranslator
import app.util5.StringUtils2
import app.video.VideoUtil
import cms.PelreTo
import com.MelvaLor.Apollo.MediaPlayer
import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.kmp_clouddrive.api.subtitle.impl.SubtitleAIRepositoryKmp
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import app.file2.FileUtils3
import app.asset.EncodingConstants
import app.io2.IoUtils2
import org.mozilla.universalchardet.UniversalDetector
import settings.SettingsManager
import subtitle.SubtitleConfigs
import subtitle.SubtitleControllerWrapper
import subtitle.SubtitleUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset

class SubtitleServiceImpl : SubtitlePlayerBridge {
    /**
     * A non-empty subEncoding already on subtitleInfo is passed to Charset.forName as given,
     * without the support check applied to detected names.
     */
    override suspend fun loadSubtitleText(subtitleInfo: SubtitleInfo): String {
        var subEncoding = subtitleInfo.subEncoding
        if (TextUtils.isEmpty(subEncoding)) {
            val path = subtitleInfo.filePath
            val defaultEncode =
                EncodingConstants.DEFAULT_VALUE.displayName()
            var header: ByteArray? = null
            //读取文件头部的数据
            if (!TextUtils.isEmpty(path)) {
                var fis: FileInputStream? = null
                try {
                    fis = FileInputStream(path)
                    header = IoUtils2.readHeader(fis, 8192, 8192)
                } catch (e: Exception) {
                } finally {
                    IoUtils2.closeQuietly(fis)
                }
            }
            if (null == header) { //文件头部数据读取失败，用默认编码
                subEncoding = defaultEncode
            } else { //用数组头部数据判断编码格式
                val detector = UniversalDetector(null)
                detector.handleData(header, 0, header.size)
                detector.dataEnd()
                subEncoding = detector.detectedCharset
                detector.reset()
                // The detector returns null when it is not confident, for example on plain ASCII,
                // so the default is used, as it is for a name the platform does not support.
                if (TextUtils.isEmpty(subEncoding) ||
                    !app.subtitle.SubtitleUtils.isCharsetSupported(subEncoding)) {
                    subEncoding = defaultEncode
                }
            }
            // Caching the chosen name on subtitleInfo means later loads of the same info skip the
            // file probe.
            subtitleInfo.subEncoding = subEncoding
        }

        val file = File(subtitleInfo.filePath)
        val charset = if (subEncoding == null) {
            Charset.defaultCharset()
        } else {
            Charset.forName(subEncoding)
        }
        // An IOException from opening or reading returns an empty string; the stream is closed in
        // both cases.
        return try {
            var stream: FileInputStream? = null
            try {
                stream = FileUtils3.openInputStream(file)
                IoUtils2.readText(stream, charset ?: Charset.defaultCharset())
            } finally {
                IoUtils2.closeSafely(stream)
            }
        } catch (e: IOException) {
            ""
        }
    }

    /**
     * Returns 1 if either global option is not "1" or the entry is hidden. Otherwise returns 5 if
     * any listed subtitle has type 1 or 2, else 4. For example, types [3, 4] give 4.
     */
    override fun getPlayState(state: CloudPlayerItemState): Int {
        if (!TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.plugin_subtitle")) ||
            !TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.select_subtitle")) || !SubtitleConfigs.isEntryShown()) {
            return 1
        }
        return if (state.subtitleState.subtitleInfoList.any { it.subtitleType == 1 || it.subtitleType == 2 }) 5 else 4
    }

    override fun isPlayable(url: String?): Boolean {
        return SubtitleUtils.matchesErrorName(url)
    }

    override fun getSubtitleText(subtitleInfo: SubtitleInfo): String? {
        return SubtitleUtils.getDisplayName(subtitleInfo)
    }

    /**
     * Reads the same key that setSubtitleVisible writes, defaulting to true.
     */
    override fun isLoaded(): Boolean {
        return SettingsManager.getInstance().getBoolean("VIDEO_SUBTITLE_SWITCH_SHOW_ENABLE", true)
    }

    /**
     * Requires both the format option and the sup flag. If the url flag is also on, any path
     * passes. Otherwise only a path ending in ".sup" passes, and the check is case-sensitive, so
     * "a.SUP" gives false.
     */
    override fun hasSubtitle(filePath: String?): Boolean {
        if (VideoUtil.isGlobalOptionEnabled("ro.global.feature.subtitle_format_sup") &&
            PelreTo.getBoolean("cloud_video_subtitle_type_sup_enable", true)
        ) {
            if (PelreTo.getBoolean("cloud_video_subtitle_url_enable", true)) {
                return true
            }
            // if the url switch is off, only enable entry for ".sup"
            return if (StringUtils2.isNotBlank(filePath) && filePath!!.endsWith(".sup")) {
                true
            } else {
                false
            }
        }
        return false
    }

    override fun setSubtitleVisible(enabled: Boolean) {
        SettingsManager.getInstance().putBoolean(
            "VIDEO_SUBTITLE_SWITCH_SHOW_ENABLE", enabled
        )
    }

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    override fun sessionService(): SubtitleSessionService {
        return SubtitleAIRepositoryKmp()
    }

    override fun translator(): SubtitleTranslator {
        return SubtitleAIRepository()
    }

    /**
     * The CMS parameter defaults to true and then selects CloudExtSubtitleRepoKmp; false selects
     * SubtitleControllerWrapper. A new object is built each call.
     */
    override fun playerController(): SubtitlePlayerController {
        return if (getCMSService().getParamBoolean("cloud_subtitle_kmp_super", true)) CloudExtSubtitleRepoKmp() else SubtitleControllerWrapper()
    }
}
