/*
 * Extension helpers that build new player model values rather than changing their receivers. Each
 * one returns a copy or a fresh object: rewriting record ids across a play list, building an item
 * state from arguments, reading the page store's current state, wrapping a new fid in an item
 * update, and replacing scene fields.
 */
package com.bririlin.kmp.kmp_clouddrive.base.model.ex

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import cloud.talroro.CloudPlayerPageStore
import app.cloudplayer.PlayerItemUpdate

fun PlayInfo.copyWith(recordId: String): PlayInfo {
    // Every entry in videoList gets the same recordId. Entries whose videoInfo is null stay null.
    return copy(videoList = videoList.map { it.copy(videoInfo = it.videoInfo?.copy(recordId = recordId)) })
}

/**
 * 初始化 item 的状态
 */
fun CloudPlayerItemState.initItemState(
    fileModel: FileModel?,
    playInfo: PlayInfo?,
    audioState: AudioState,
    cloudSceneData: String?,
    currentResolution: Resolution?,
): CloudPlayerItemState {
    // The receiver is never read. The result comes only from the arguments, and any field not
    // passed keeps the constructor's default.
    return CloudPlayerItemState(
        fileModel = fileModel,
        currentResolution = currentResolution,
        playInfo = playInfo,
        audioState = audioState,
        cloudSceneData = cloudSceneData
    )
}

fun CloudPlayerPageStore.pageState(): CloudPlayerPageState {
    // This is an unchecked cast. It throws ClassCastException if the store's state value is not a
    // CloudPlayerPageState.
    return this.state.value as CloudPlayerPageState
}

fun CloudPlayerItemState.updateFid(fid: String?): PlayerItemUpdate {
    // If fileModel is null, the update carries a null fileModel instead of failing.
    val newFileModel = this.fileModel?.copy(fid = fid)
    return PlayerItemUpdate(fileModel = newFileModel)
}

fun SceneData.copyWith(sceneEntry: String, sceneNameSpace: String, sceneTitle: String): SceneData {
    return this.copy(
        sceneEntry = sceneEntry,
        sceneNameSpace = sceneNameSpace,
        sceneTitle = sceneTitle
    )
}
