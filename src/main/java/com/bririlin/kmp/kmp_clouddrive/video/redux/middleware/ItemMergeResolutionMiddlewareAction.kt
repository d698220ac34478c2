/*
 * Builds the item's resolution list in two passes. The first pass merges locally found resolutions
 * with the play info already in state and dispatches the result before any network call. The
 * second pass requests play info again and merges the fresh remote list into the state's list. It
 * then applies offline-download replacements and dispatches the result with needMergeResolution
 * set to false. In both passes, correctLocalResolution decides whether an entry named "local" is
 * dropped.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlatInfoParams
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.repository.CloudPlayerRepository
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtil

class ItemMergeResolutionMiddlewareAction : MviEffect<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // This runs only while needMergeResolution is set, and the final dispatch clears it.
        if (!store.state.value.needMergeResolution) {
            return
        }
        val fid = store.state.value.fid
        // The local file path is passed as fileHash, and both it and fileSize may be null when the
        // play info or file model is absent.
        val localFilePath = store.state.value.playInfo?.localFilePath
        val fileSize = store.state.value.fileModel?.size
        // 预处理:查找本地已有的清晰度
        val filledInfo = ResolutionUtil.findLocalResolutionList(
            fileId = fid,
            fileHash = localFilePath,
            fileSize = fileSize
        )

        val preFixData = filledInfo.toMutableList()
        if (store.state.value.correctLocalResolution) {
            // Using find and then remove drops only the first entry named "local", and the list is
            // unchanged if there is none.
            val localVideo = preFixData.find { item -> item.name == "local" }
            localVideo?.let {
                preFixData.remove(it)
            }
        }

        val currData = ResolutionUtil.mergeResolutions(
            localList = preFixData,
            remoteList = store.state.value.playInfo?.videoList ?: listOf()
        )
        val uniqueVideoList = currData.toMutableList()

        // If playInfo is null, copy is skipped, so this update carries a null playInfo.
        store.dispatch(
            PlayerItemUpdate(
                playInfo = store.state.value.playInfo?.copy(videoList = uniqueVideoList)
            )
        )

        var newPlayInfo = store.state.value.playInfo
        val playInfoParams = PlatInfoParams(
            file_id = store.state.value.fid,
            dirFid = CloudPlayerServiceProxy.instance.getUserName(),
            file_name = ""
        )
        val requestRes =
            CloudPlayerRepository.requestPlayInfoDataNew(playInfoParams.toParamMap())
        var tmpFileModel: FileModel? = null
        // On a failed request, newPlayInfo keeps the playInfo read above and tmpFileModel stays
        // null.
        if (requestRes.isSuccess) {
            // A successful result with no value returns before the last dispatch, which leaves
            // needMergeResolution set.
            val playData = requestRes.getOrNull() ?: return
            // The lastPlayInfo time is multiplied by 1000, with a missing time taken as 0, so a
            // time of 90 becomes 90000.
            val lastPlayInfo = playData.playInfo.lastPlayInfo?.copy(
                time = (playData.playInfo.lastPlayInfo?.time ?: 0) * 1000
            )
            newPlayInfo = playData.playInfo.copy(lastPlayInfo = lastPlayInfo)
            //文件大小缺失时，用playinfo返回的视频大小补全
            if (store.currentState.fileModel != null && store.currentState.fileModel?.size == null) {
                tmpFileModel =
                    store.currentState.fileModel?.copy(size = playData.videoSize)
            }

            //把比对完成的结果，添加到已存在的数据中
            val currData = (store.state.value.playInfo?.videoList ?: listOf())
            val uniqueVideoList = currData.toMutableList()
            //需要修正本地清晰度时，不添加local数据
            if (store.state.value.correctLocalResolution) {
                val localVideo = uniqueVideoList.find { item -> item.name == "local" }
                localVideo?.let {
                    uniqueVideoList.remove(it)
                }
            }
            val tmp = ResolutionUtil.mergeResolutions(
                localList = uniqueVideoList,
                remoteList = playData.playInfo.videoList
            )

            //如果有离线播放，需要在这里替换正常播放的地址
            val tmp2 = ResolutionUtil.findDownloadPlayVideoReplace(
                fid = store.state.value.fid,
                resolutionList = tmp
            )
            newPlayInfo = newPlayInfo?.copy(videoList = tmp2)
        }


        store.dispatch(
            PlayerItemUpdate(
                playInfo = newPlayInfo,
                needMergeResolution = false,
                fileModel = tmpFileModel
            )
        )


    }
}
