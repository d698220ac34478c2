/*
 * Holds the state of one cloud video player item: the selected and pending resolutions, position
 * and buffering, error details, gesture and AI-fullscreen flags, and getters derived from them.
 * Most derived values start from curVideoInfo, which picks a VideoInfo from the current resolution
 * or from playInfo; playUrl, audioUrl, curDuration, isLocalVideo and speedUpStatus build on it.
 * parentFid and resolutionSpKey read fileModel first and otherwise parse the cloudSceneData JSON
 * through primaryStore on every access. Because copy() on a data class is shallow, the statExtra
 * and preloadInfo maps are shared between copies, and the var resolution fields can change without
 * a copy.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import app.cloudvideo.AiFullscreenDetectedResult
import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.SpeedUpState
import kotlinx.serialization.json.JsonObject as CmsDataConfig
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ProjectionInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ReloadVideoScene
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.ResolutionApplyFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import com.bririlin.kmp.kmp_clouddrive.video.model.SpeedUpStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoPreviewSaveData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.model.getDefaultPlayerTransformInfo
import jsonstore.primaryStore
import java.util.Locale

/**
 * Equality and copy() cover every constructor parameter, including the mutable maps and var
 * fields.
 */
data class CloudPlayerItemState(
    val playerId: Int? = null,
    val videoId: String? = null,
    val clickVideoTimeMs: Long = 0, //点击视频的那一刻

    //播放相关
    val playFrom: Int = 100001,
    val originalSaveEntry: String? = null, //保存这次基本信息
    val playInfo: PlayInfo? = null,
    var currentResolution: Resolution? = null,
    private val videoDuration: Int = -1,

    var defaultResolution: Resolution = Resolution("unknown"),//默认请求清晰度
    val lastApplyAIOriginResolution: Resolution? = null, //上次应用的“AI开关前原始分辨率”
    var pendingSmoothResolution: Resolution? = null,//等待应用的流畅(省流)清晰度

    // 切源时，还没换成功时的源对应的清晰度
    val pendingSwitchSourceResolution: Resolution? = null,
    val resolutionFrom: ResolutionApplyFrom = ResolutionApplyFrom.DEFAULT,
    val reloadVideoScene: ReloadVideoScene = ReloadVideoScene.DEFAULT,

    val fileModel: FileModel? = null,
    val curPosition: Int = 0,                 // 当前播放位置
    val beforeDragPosition: Int = 0,
    val loadingStatus: Boolean = false,
    val bufferPercent: Int = 0,               // 缓存百分比
    val seeking: Boolean = false,             // true，seek过程中
    val isManualLongPressSeek: Boolean = false, // true，长按手动seek过程中
    val playStatus: PlayStatus = PlayStatus.INIT,          //播放状态

    val lockStatus: LockStatus = LockStatus.UNLOCK,
    val audioState: AudioState = AudioState(AudioEffect.INTELLIGENT_NONE),
    val subtitleState: SubtitleState = SubtitleState(),

    val cacheSegInfoList: List<CacheSegInfo> = emptyList(),    //视频缓存分段信息 (缓存进度)
    val isCacheCompleted: Boolean = false,

    val speedUpState: SpeedUpState = SpeedUpState(),
    val projection: ProjectionInfo = ProjectionInfo(),          //投屏

    val playSpeedInfo: PlaySpeedInfo = PlaySpeedInfo(),   //倍速信息
    val lightPercent: Float = -1f,                   //手势滑动屏幕记录下亮度
    val volumePercent: Float = -1f,                  //手势滑动屏幕记录下音量

    val playerTransformInfo: PlayerTransformInfo = getDefaultPlayerTransformInfo(), // 记录播放器的TransformInfo信息
    val hasTransform: Boolean = false,               //是否使用放大、平移、镜像或旋转
    val resizeMode: ResizeMode = ResizeMode.R_100,   //视频画面长宽比

    val videoScaleMode: VideoScaleMode = VideoScaleMode.FIT,

    val aiFullScreenOn: Boolean = false,
    val showAiBgLoading: Boolean = false, // true，AI 清晰度背景加载中
    val aiFullscreenDetectedResult: AiFullscreenDetectedResult? = null,
    val resume: Boolean = false, //是否 恢复播放
    val anchorPlayData: VideoAnchorPlayData? = null,      //定位剧集/定位片头片尾信息记录
    val aiFullscreenScaleRatio: Float = 1.0f,
    val needRotateForAIFullscreen: Boolean = false,

    val cloudSceneData: String? = null,
    val continuousErrorCount: Int = 0, //播放器连续错误次数
    val isSvipDefaultResolutionPlayHintShown: Boolean = false, //是否展示过svip 默认清晰度播不出来的提示
    val alwaysShowManipulator: Boolean = false,
    val showManipulator: Boolean = true, // 是否应该显示顶部和底部的操作栏
    val showAutoNextVideoTips: Boolean = false,
    val onGuideShow: Boolean = false, // 是否有引导弹窗正在显示中

    val hasJumpVideoTail: Boolean = false,
    val videoError: Boolean = false,
    val videoErrorType: Int = -1,
    val videoErrorCode: Int = 0,
    val videoErrorMsg: String = "",
    val statExtra: MutableMap<String, String> = mutableMapOf(),
    val preloadInfo: MutableMap<String, String> = mutableMapOf(),

    val maxPos: Int = -1,    // 最大可以拖动的位置

    val videoPreviewData: CmsDataConfig? = null,     //视频预览配置
    val videoPreviewSaveData: VideoPreviewSaveData? = null,     //视频预览Cache

    val downloadResolutionList: List<Resolution> = emptyList(),

    val userPause: Boolean = false,
    val needMergeResolution: Boolean = true,

    val correctLocalResolution: Boolean = false,
    val isFirstVideo: Boolean = false,
    val colourWeakness: String = "original",
    val isFirstPlay: Boolean = true,
    val isAutoPlayNextPending: Boolean = false, // 自动播放下一集已提示、等待切换
) {
    // 当前播放的清晰度（含默认值）
    private val currentResolutionWithDefault: Resolution
        get() = currentResolution ?: defaultResolution

    val curVideoInfo: VideoInfo?
        get() {
            // An explicit currentResolution always wins, even when its videoInfo is null; the
            // playInfo fallback is not tried then.
            currentResolution?.let {
                return it.videoInfo
            }
            playInfo ?: return null
            // The fallback matches playInfo.defaultResolutionName, not the defaultResolution
            // field. Example: with names [ai, 1080p, 720p] and default name "720p", 720p is used.
            // If no name matches, 1080p is used, because "ai" and "dolby_vision" are skipped.
            val videoList = playInfo.videoList

            // 当前没有设置特定的清晰度：1.默认清晰度存在  2.首个清晰度(非AI、杜比)
            val resolution = videoList?.firstOrNull { it.name == playInfo.defaultResolutionName }
                ?: videoList?.firstOrNull { it.name != "ai" && it.name != "dolby_vision" }
            return resolution?.videoInfo
        }

    // Filters on the isAI and isDolbyVision flags rather than on the names that curVideoInfo
    // compares.
    val rawResolution: Resolution?
        get() = playInfo?.videoList?.firstOrNull { !it.isAI && !it.isDolbyVision }

    val hasDolbyVisionResolution: Boolean
        get() = playInfo?.videoList?.any { it.name == "dolby_vision" } ?: false

    val fid: String
        get() = fileModel?.fid ?: ""

    // Returns a non-empty pFid from fileModel first. Otherwise the scene JSON is parsed on each
    // read, with no caching, and an absent scenePdirFid gives "".
    val parentFid: String
        get() = if (fileModel?.pFid.isNullOrEmpty().not()) {
            fileModel?.pFid ?: ""
        } else if (cloudSceneData.isNullOrEmpty().not()) {
            primaryStore.decodeFromString(SceneData.serializer(), cloudSceneData ?: "{}").scenePdirFid ?: ""
        } else {
            ""
        }

    val resolutionSpKey: String
        get() {
            //是剧集的话，需要拼接上剧集ID
            if (cloudSceneData.isNullOrEmpty().not()) {
                // Parsing repeats here, and parentFid below may parse the same JSON again.
                val seriesId =
                    primaryStore.decodeFromString(SceneData.serializer(), cloudSceneData ?: "{}").seriesId
                if (!seriesId.isNullOrEmpty()) {
                    // Example: seriesId "s1" and parentFid "p9" give "s1_p9". Without a series ID
                    // the key is parentFid alone, which can be "".
                    return seriesId + "_" + parentFid
                }
            }
            return parentFid
        }

    val allResolutionName: String
        get() = resolutionListName.joinToString(separator = ",")

    // Compares the Dolby audio URL with audioUrl. audioUrl returns that same Dolby URL whenever
    // Dolby audio info is set, so the check depends on that precedence.
    val isDolbyAudioUrl: Boolean
        get() = audioState.dolbyAudio?.audioInfo?.url == audioUrl

    val audioUrl: String?
        get() {
            // Dolby audio info takes precedence over the audio URL of the current video info.
            val dolbyAudioInfo = audioState.dolbyAudio?.audioInfo
            if (dolbyAudioInfo != null) {
                return dolbyAudioInfo.url
            }
            return curVideoInfo?.audioUrl
        }

    val playUrl: String?
        get() {
            return curVideoInfo?.url
        }

    // A recorded videoDuration above 1 is used as it is. Otherwise the VideoInfo duration is
    // multiplied by 1000. Example: videoDuration -1 and duration 125 give 125000. A missing
    // VideoInfo gives 0.
    val curDuration: Int
        get() = if (videoDuration > 1) videoDuration else (curVideoInfo?.duration ?: 0) * 1000

    // Resolutions with a null name are dropped, so this list can be shorter than videoList.
    val resolutionListName: List<String>
        get() = playInfo?.videoList?.mapNotNull { it.name } ?: emptyList()

    // Entries with a null supportsFormat are dropped, so indexes need not line up with
    // resolutionListName.
    val supportNameList: List<String>
        get() = playInfo?.videoList?.mapNotNull { it.supportsFormat } ?: emptyList()

    val allSupportName: String
        get() = supportNameList.joinToString(",")

    val title: String
        get() = fileModel?.fileName ?: ""

    // 加载中显示缓冲速度，否则显示播放速度
    val showDownloadSpeed: Int
        get() = if (loadingStatus) speedUpState.loadSpeed else speedUpState.downloadSpeed

    // Checks run in order, so a local URL reports LOCAL even when caching is complete or the user
    // is SVIP.
    val speedUpStatus: SpeedUpStatus
        get() = when {
            isLocalVideo -> SpeedUpStatus.LOCAL
            isCacheCompleted -> SpeedUpStatus.CACHE_COMPLETED
            CloudPlayerServiceProxy.isSvip() -> SpeedUpStatus.SVIP_SPEED_ING
            else -> SpeedUpStatus.EXP_ING
        }

    // 是否使用杜比视界清晰度
    fun isUsingDolbyVisionResolution(): Boolean =
        "dolby_vision" == currentResolutionWithDefault.name

    // A null or empty playUrl counts as not local.
    val isLocalVideo: Boolean
        get() {
            return playUrl?.let { url ->
                val lowerUrl = url.lowercase(Locale.ROOT)
                lowerUrl.isNotEmpty()
                        && !lowerUrl.startsWith("http://")
                        && !lowerUrl.startsWith("https://")
                        && !lowerUrl.startsWith("blob:")
                        && !lowerUrl.startsWith("remote:blob")
            } ?: false
        }

    val isPlayDL: Boolean
        get() {
            // Compares playFrom against a single fixed code. The default playFrom differs from it,
            // so this is false unless playFrom is set.
            return playFrom == 103011
        }

    fun showErrorLottieView(): Boolean {
        // True only while an error is flagged and the code is exactly 21002.
        return videoError && videoErrorCode == 21002
    }

    fun showRetryBtn(): Boolean {
        // With no error flagged, the button is hidden whatever the error code is.
        if (!videoError) {
            return false
        }
        return when (videoErrorCode) {
            // These six codes have fixed messages in videoErrorText and never offer a retry. Any
            // other code shows the button once videoError is set.
            22001,
            21001,
            21002,
            21003,
            21004,
            21005 -> false

            else -> true
        }
    }

    fun videoErrorText(): String {
        // videoError is not checked here, so callers decide when this text is shown.
        return when (videoErrorCode) {
            22001 -> "文件违规，无法播放"
            21001 -> "文件不存在，无法播放"
            21002 -> "视频转码中"
            21003, 21005 -> "非视频文件，无法播放"
            // Codes without a fixed message fall back to the stored videoErrorMsg, and then to a
            // generic try-again text when that message is empty.
            21004 -> "文件损坏，无法播放"
            else -> videoErrorMsg.ifEmpty { "当前视频播放异常，请稍后重试" }
        }
    }

}
