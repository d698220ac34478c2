/*
 * Describes a partial update to one player item's state, applied as a reducer step in an MVI flow.
 * Every constructor argument is optional and defaults to null, so a caller sets only the fields it
 * wants to change, for example PlayerItemUpdate(curPosition = 5000). When reducer runs, each
 * non-null argument replaces the matching field of the incoming CloudPlayerItemState and each null
 * argument keeps the old value. The object holds no shared state of its own, so it can be built
 * anywhere and handed to whatever applies MviReducer instances. Because of @JvmOverloads, Java
 * callers get overloads that fill in the leading parameters in declaration order.
 */
package app.cloudplayer

import app.cloudvideo.AiFullscreenDetectedResult
import app.cloudvideo.SpeedUpState
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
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
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoPreviewSaveData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode

/**
 *  CloudVideo 播放视频数据更新逻辑 ,单个播放器Item内部的数据更新
 */
class PlayerItemUpdate @JvmOverloads constructor(
    private val playFrom: Int? = null,
    private val playInfo: PlayInfo? = null,
    private var currentResolution: Resolution? = null,
    private val curDuration: Int? = null,
    private val lastApplyAiOriginResolution: Resolution? = null,
    private var pendingSmoothResolution: Resolution? = null,
    private val resolutionFrom: ResolutionApplyFrom? = null,
    private val fileModel: FileModel? = null,
    private val curPosition: Int? = null,
    private val beforeDragPosition: Int? = null,
    private val loadingStatus: Boolean? = null,
    private val bufferPercent: Int? = null,
    private val seeking: Boolean? = null,
    private val playStatus: PlayStatus? = null,
    private val lockStatus: LockStatus? = null,
    private val audioState: AudioState? = null,
    private val subtitleState: SubtitleState? = null,
    private val cacheSegInfoList: List<CacheSegInfo>? = null,
    private val speedUpState: SpeedUpState? = null,
    private val cacheCompleted: Boolean? = null,
    private val projection: ProjectionInfo? = null,
    private val playSpeedInfo: PlaySpeedInfo? = null,
    private val lightPercent: Float? = null,
    private val volumePercent: Float? = null,
    private val playerTransformInfo: PlayerTransformInfo? = null,
    private val hasTransform: Boolean? = null,
    private val resizeMode: ResizeMode? = null,
    private val videoScaleMode: VideoScaleMode? = null,
    private val resume: Boolean? = null,
    private val anchorPlayData: VideoAnchorPlayData? = null,
    private val aiFullScreenOn: Boolean? = null,
    private val aiFullscreenDetectedResult: AiFullscreenDetectedResult? = null,
    private val aiFullscreenScaleRatio: Float? = null,
    private val needRotateForAiFullscreen: Boolean? = null,
    private val playerId: Int? = null,
    private val videoId: String? = null,
    private val clickVideoTimeMs: Long? = null,
    private val alwaysShowManipulator: Boolean? = null,
    private val showManipulator: Boolean? = null,
    private val continuousErrorCount: Int? = null,
    private val showAutoNextVideoTips: Boolean? = null,
    private val hasJumpVideoTail: Boolean? = null,
    private val videoError: Boolean? = null,
    private val maxPos: Int? = null,
    private val videoErrorType: Int? = null,
    private val videoErrorCode: Int? = null,
    private val videoErrorMsg: String? = null,
    private val videoPreviewSaveData: VideoPreviewSaveData? = null,
    private val downloadResolutionList: List<Resolution>? = null,
    private val userPause: Boolean? = null,
    private val needMergeResolution: Boolean? = null,
    private val correctLocalResolution: Boolean? = null,
    private val colourWeakness: String? = null,
    private val firstPlay: Boolean? = null,
    private val reloadVideoScene: ReloadVideoScene? = null,
    private val isManualLongPressSeek: Boolean? = null,
    private val showAiBgLoading: Boolean? = null
) : MviReducer<CloudPlayerItemState> {
    // Returns the merged state; the given state is used only as the source for copy and is not
    // changed here. Null in this update always means "keep the old value", so this reducer cannot
    // reset any field back to null. Only null falls back: false, zero and empty values do
    // overwrite. For example, bufferPercent = 0 replaces a stored 80, and seeking = false replaces
    // a stored true.
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        // Holds the incoming state under a separate name so that each field's fallback below reads
        // lastState.
        val lastState: CloudPlayerItemState = state
        // Merges field by field with the elvis operator. Given a state with curPosition 1000 and
        // playStatus P, an update carrying only curPosition = 5000 yields curPosition 5000 with
        // playStatus still P. Some names differ between this update and the state: cacheCompleted
        // feeds isCacheCompleted, firstPlay feeds isFirstPlay, and the Ai/AI spellings differ for
        // lastApplyAIOriginResolution and needRotateForAIFullscreen. The trailing let handles
        // curDuration differently: it maps to videoDuration through a second copy, and that copy
        // runs only when curDuration is non-null. A null curDuration leaves the merged result as
        // it is.
        val newCopy = lastState.copy(
            playerId = this.playerId ?: lastState.playerId,
            videoId = this.videoId ?: lastState.videoId,
            clickVideoTimeMs = this.clickVideoTimeMs ?: lastState.clickVideoTimeMs,
            playFrom = this.playFrom ?: lastState.playFrom,
            playInfo = this.playInfo ?: lastState.playInfo,
            currentResolution = this.currentResolution ?: lastState.currentResolution,
            lastApplyAIOriginResolution = this.lastApplyAiOriginResolution ?: lastState.lastApplyAIOriginResolution,
            pendingSmoothResolution = this.pendingSmoothResolution ?: lastState.pendingSmoothResolution,
            resolutionFrom = this.resolutionFrom ?: lastState.resolutionFrom,
            fileModel = this.fileModel ?: lastState.fileModel,
            curPosition = this.curPosition ?: lastState.curPosition,
            beforeDragPosition = this.beforeDragPosition ?: lastState.beforeDragPosition,
            loadingStatus = this.loadingStatus ?: lastState.loadingStatus,
            bufferPercent = this.bufferPercent ?: lastState.bufferPercent,
            seeking = this.seeking ?: lastState.seeking,
            playStatus = this.playStatus ?: lastState.playStatus,
            lockStatus = this.lockStatus ?: lastState.lockStatus,
            audioState = this.audioState ?: lastState.audioState,
            subtitleState = this.subtitleState ?: lastState.subtitleState,
            cacheSegInfoList = this.cacheSegInfoList ?: lastState.cacheSegInfoList,
            isCacheCompleted = this.cacheCompleted ?: lastState.isCacheCompleted,
            speedUpState = this.speedUpState ?: lastState.speedUpState,
            projection = this.projection ?: lastState.projection,
            playSpeedInfo = this.playSpeedInfo ?: lastState.playSpeedInfo,
            lightPercent = this.lightPercent ?: lastState.lightPercent,
            volumePercent = this.volumePercent ?: lastState.volumePercent,
            playerTransformInfo = this.playerTransformInfo ?: lastState.playerTransformInfo,
            resizeMode = this.resizeMode ?: lastState.resizeMode,
            videoScaleMode = this.videoScaleMode ?: lastState.videoScaleMode,
            resume = this.resume ?: lastState.resume,
            hasTransform = this.hasTransform ?: lastState.hasTransform,
            anchorPlayData = this.anchorPlayData ?: lastState.anchorPlayData,
            aiFullScreenOn = this.aiFullScreenOn ?: lastState.aiFullScreenOn,
            aiFullscreenDetectedResult = this.aiFullscreenDetectedResult ?: lastState.aiFullscreenDetectedResult,
            aiFullscreenScaleRatio = this.aiFullscreenScaleRatio ?: lastState.aiFullscreenScaleRatio,
            needRotateForAIFullscreen = this.needRotateForAiFullscreen
                ?: lastState.needRotateForAIFullscreen,
            continuousErrorCount = this.continuousErrorCount ?: lastState.continuousErrorCount,
            alwaysShowManipulator = this.alwaysShowManipulator ?: lastState.alwaysShowManipulator,
            showManipulator = this.showManipulator ?: lastState.showManipulator,
            showAutoNextVideoTips = this.showAutoNextVideoTips ?: lastState.showAutoNextVideoTips,
            hasJumpVideoTail = this.hasJumpVideoTail ?: lastState.hasJumpVideoTail,
            videoError = this.videoError ?: lastState.videoError,
            videoErrorType = this.videoErrorType ?: lastState.videoErrorType,
            videoErrorCode = this.videoErrorCode ?: lastState.videoErrorCode,
            videoErrorMsg = this.videoErrorMsg ?: lastState.videoErrorMsg,
            maxPos = this.maxPos ?: lastState.maxPos,
            videoPreviewSaveData = this.videoPreviewSaveData ?: lastState.videoPreviewSaveData,
            downloadResolutionList = this.downloadResolutionList ?: lastState.downloadResolutionList,
            userPause = this.userPause ?: lastState.userPause,
            needMergeResolution = this.needMergeResolution ?: lastState.needMergeResolution,
            correctLocalResolution = this.correctLocalResolution ?: lastState.correctLocalResolution,
            colourWeakness = this.colourWeakness ?: lastState.colourWeakness,
            isFirstPlay = this.firstPlay ?: lastState.isFirstPlay,
            reloadVideoScene = this.reloadVideoScene ?: lastState.reloadVideoScene,
            isManualLongPressSeek = this.isManualLongPressSeek ?: lastState.isManualLongPressSeek,
            showAiBgLoading = this.showAiBgLoading ?: lastState.showAiBgLoading
        ).let { if (this.curDuration != null) it.copy(videoDuration = this.curDuration) else it }
        // The result carries every non-null value from this update, plus videoDuration when
        // curDuration was given; all other fields equal those of the state passed in.
        return newCopy
    }
}
