/*
 * Loads playback info for a cloud-drive video item and writes it into an MVI store through
 * PlayerItemUpdate actions. updatePlayInfoEntry hands off to updatePlayInfo. That function first
 * publishes any locally cached resolutions, then requests play info from CloudPlayerRepository,
 * merges remote, local and downloaded resolutions, and dispatches the combined state or an error.
 * refreshResolutionList requests one chosen resolution. When that resolution has a URL, it updates
 * the state and then dispatches a switch-resolution action; otherwise it shows a toast or sets an
 * error. Both functions read the current item from store.state.value, so later checks see whatever
 * earlier dispatches put there.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlatInfoParams
import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoConstant
import com.bririlin.kmp.kmp_clouddrive.video.repository.CloudPlayerRepository
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtil
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

internal var timestamp: Long = 0L

internal suspend fun updatePlayInfoEntry(
    store: Store<CloudPlayerItemState>,
    isErrorReport: Boolean,
    platInfo: PlatInfoParams?
) {
    updatePlayInfo(store, isErrorReport, platInfo)
}

internal val cache = mutableMapOf<String, String>()

private suspend fun updatePlayInfo(
    mStore: Store<CloudPlayerItemState>,
    isErrorReport: Boolean = true,
    platInfo: PlatInfoParams? = null
) {
    //优先展示本地缓存
    val localVideoList = ResolutionUtil.findLocalRawResolution(
        fileId = mStore.state.value.fid,
        fileHash = mStore.state.value.playInfo?.localFilePath,
        fileSize = mStore.state.value.fileModel?.size
    )
    // Local entries are dispatched before the network request, with the first local entry as the
    // default resolution. When the state has no playInfo yet, a fresh PlayInfo holding only these
    // entries is built.
    if (localVideoList.isNotEmpty()) {
        val play = with(mStore.state.value.playInfo) {
            this?.copy(
                defaultResolutionName = localVideoList[0].name,
                videoList = localVideoList
            ) ?: PlayInfo(
                defaultResolutionName = localVideoList[0].name,
                videoList = localVideoList
            )
        }
        mStore.dispatch(
            PlayerItemUpdate(
                playInfo = play
            )
        )
    }

    //未传入请求参数时使用默认参数
    val params = platInfo ?: PlatInfoParams(
        fid = mStore.state.value.fid,
        resolution = "",
        pwdId = CloudPlayerServiceProxy.instance.userName
    )
    // Without platInfo, the request uses the item's fid, an empty resolution and the service's
    // userName as pwdId.
    val getDataResult =
        CloudPlayerRepository.requestPlayInfoDataNew(
            resPaths = params.toParamMap()
        )
    getDataResult.onSuccess { response ->
        response ?: run {
            if (localVideoList.isNotEmpty()) {
                return
            }
            if (isErrorReport) {
                mStore.dispatch(
                    PlayerItemUpdate(
                        videoError = true,
                        videoErrorType = 0,
                        videoErrorCode = -1,
                        videoErrorMsg = ""
                    )
                )
            }
            return
        }
        var playInfo = response.playInfo
        var audioState = AudioState(audioEffect = AudioEffect.INTELLIGENT_NONE)
        // The state starts with no audio effect. If several entries have the Dolby type, the last
        // one found is the one kept.
        for (audio in playInfo.audioList) {
            if (audio.type == VideoConstant.DOLBY_TYPE) {
                audioState = audioState.copy(
                    dolbyAudio = audio
                )
            }
        }

        // playTs is time multiplied by 1000, so a time of 90 gives 90000. A missing time gives 0.
        val lastPlayInfo = playInfo.lastPlayInfo?.copy(
            playTs = (playInfo.lastPlayInfo?.time ?: 0) * 1000
        )

        var fileModel: FileModel? = null
        // A size is filled in only when the current model has none, using the response's
        // videoSize. Otherwise fileModel stays null in the update, as it also does when the state
        // has no fileModel at all.
        if (mStore.currentState.fileModel?.size == null) {
            fileModel = mStore.currentState.fileModel?.copy(
                size = response.videoSize
            )
        }

        //本地缓存的分辨率列表
        val originLocalList = ResolutionUtil.findLocalResolutionList(
            fileId = mStore.state.value.fid,
            fileHash = mStore.state.value.playInfo?.localFilePath,
            fileSize = mStore.state.value.fileModel?.size
        )
        // When correctLocalResolution is set, the first entry named "local" is dropped before
        // merging, so only the other local entries are combined with the remote list.
        val localList = originLocalList.toMutableList()
            .apply {
                //需要纠正本地分辨率时，移除名为 local 的本地分辨率
                if (mStore.state.value.correctLocalResolution) {
                    this.find { it.name == "local" }?.let {
                        this.remove(it)
                    }
                }
            }

        //合并返回视频和本地列表的视频信息
        val mergeVideoList = ResolutionUtil.mergeResolutions(
            localList, playInfo.videoList
        )

        //用已下载的视频替换列表中的视频信息
        val videoList = ResolutionUtil.findDownloadPlayVideoReplace(
            fid = mStore.state.value.fid,
            resolutionList = mergeVideoList
        )
        playInfo = playInfo.copy(videoList = videoList)

        //播放信息更新
        val resolution = playInfo.videoList.find {
            // This is null when no entry in the merged list matches defaultResolutionName, and it
            // is passed on as currentResolution anyway.
            it.name == playInfo.defaultResolutionName
        }

        val updatePlayInfo = playInfo.copy(
            lastPlayInfo = lastPlayInfo
        )
        // A full success clears every error field and hides the AI background loading indicator.
        mStore.dispatch(
            PlayerItemUpdate(
                playInfo = updatePlayInfo,
                currentResolution = resolution,
                fileModel = fileModel,
                audioState = audioState,
                videoError = false,
                videoErrorType = -1,
                videoErrorCode = 0,
                videoErrorMsg = "",
                showAiBgLoading = false
            )
        )
    }

    // Runs after both success and failure. It reports an error only when isErrorReport is true and
    // the store still lacks a playInfo with a non-empty videoList, so local entries dispatched
    // earlier can keep a failed request from showing an error. The code comes from the
    // ResultException, or -1 when there is no exception.
    if (!(mStore.state.value.playInfo != null && !mStore.state.value.playInfo?.videoList.isNullOrEmpty())
        && isErrorReport
    ) {
        val errno = (getDataResult.exceptionOrNull() as ResultException?)?.code ?: -1
        mStore.dispatch(
            PlayerItemUpdate(
                videoError = true,
                videoErrorType = 0,
                videoErrorCode = errno,
                videoErrorMsg = ""
            )
        )
    }
}

internal suspend fun refreshResolutionList(
    resolution: Resolution,
    mStore: Store<CloudPlayerItemState>
) {
    // A missing name or right is sent as an empty string.
    val params = PlatInfoParams(
        fid = mStore.state.value.fid,
        resolution = resolution.name ?: "",
        pwdId = CloudPlayerServiceProxy.instance.userName,
        right = resolution.right ?: ""
    )
    val result = CloudPlayerRepository.requestPlayInfoData(resPaths = params.toParamMap())
    if (result.isSuccess) {
        val selectResolution =
            result.getOrNull()?.videoList?.find { it.name == resolution.name }
        // Switching happens only when the response holds an entry with the same name and a
        // non-empty URL. The state update is dispatched before the switch action.
        if (selectResolution != null && !selectResolution.videoInfo?.url.isNullOrEmpty()) {
            mStore.dispatch(
                PlayerItemUpdate(
                    playInfo =
                    result.getOrNull(),
                    currentResolution = selectResolution,
                    videoError = false,
                    videoErrorCode = -1,
                    videoErrorMsg = ""
                )
            )
            mStore.dispatch(
                ItemHandleSwitchResolutionPlayMiddlewareAction(selectResolution)
            )
        } else if (selectResolution != null && selectResolution.transStatus == "transcoding") {
            // 视频地址转码中
            mStore.emitEffect(
                PlayerEvent.OnShowToast("视频转码中...")
            )
        } else if (selectResolution != null && selectResolution.transStatus == "fail") {
            // 视频地址转码失败
            mStore.emitEffect(
                PlayerEvent.OnShowToast("视频转码失败...")
            )
        } else {
            // 获取视频地址失败
            mStore.dispatch(
                PlayerItemUpdate(
                    videoError = true,
                    videoErrorType = 0,
                    videoErrorCode = -1,
                    videoErrorMsg = "视频地址获取失败"
                )
            )
            mStore.emitEffect(
                PlayerEvent.OnShowToast("视频地址获取失败...")
            )
        }
    } else {
        // 获取视频地址失败
        var errno = -1
        // On failure the error code comes from the ResultException. Code 22001 shows only a toast
        // and returns without setting any error state. Every other failure dispatches the code, or
        // -1 when no exception is present, and then shows a toast.
        if (result.exceptionOrNull() != null) {
            errno = (result.exceptionOrNull() as ResultException).code
            if(errno == 22001){
                mStore.emitEffect(
                    PlayerEvent.OnShowToast("文件违规，根据相关法律法规已屏蔽")
                )
                return
            }
        }
        mStore.dispatch(
            PlayerItemUpdate(
                videoError = true,
                videoErrorType = 0,
                videoErrorCode = errno,
                videoErrorMsg = "视频地址获取失败"
            )
        )
        mStore.emitEffect(PlayerEvent.OnShowToast(
            "视频地址获取失败...")
        )
    }
}
