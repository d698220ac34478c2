/*
 * Restores the subtitle a viewer last used for the current item by reading the saved subtitle
 * history from the store state and dispatching actions that select it again. The history's
 * curSubtitleType picks the route. Type 1 reselects a listed subtitle by index, and type 3
 * rebuilds a subtitle from a locally stored file. Type 4, a missing history, or any other type
 * with a task id goes to the AI resume path. That path asks the store's ixvaTec service to resume
 * a task, then stages the result as pendingSubtitleInfo in two dispatches: first with the
 * languages and the resume flag, then with the file name and task type derived from the updated
 * state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import app.cloudvideo.CloudServiceLocator
import app.cloudvideo.PlayerStats
import app.files.FileServiceHolder
import app.files.fromPath
import logging.AppLogger
import util.FileUtils
import app.subtitle2.SubtitleHistoryStore
import cloud.talroro.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.getIxvaTecName
import com.bririlin.kmp.kmp_clouddrive.video.model.response.SubtitleAIInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecType

/**
 * context supplies the player stats passed into each SelectSubtitleAction; reset true skips the
 * once-per-item guard in call.
 */
public class AutoResumeSubtitleAction(private val context: PlayerStats, private val reset: Boolean = false) :
    MviEffect<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val state = store.state.value
        // Resume runs at most once per item. Every success path sets hasAutoResumeSubtitle, and a
        // path that finds nothing leaves it false, so a later call can try again.
        // reset = true (the subtitle switched back on) resumes again even after an earlier resume.
        if (!reset && state.subtitleState.hasAutoResumeSubtitle) {
            return
        }
        val history = state.subtitleState.subtitleHistoryData
        // With no saved history, the only candidate left is an AI subtitle, so the AI path runs
        // directly.
        if (history == null) {
            tryResumeIxvaTec(store, this.context)
            return
        }
        val stats = this.context
        when (history.curSubtitleType) {
            1 -> {
                val localItems =
                    state.subtitleState.subtitleInfoList.filter { it.subtitleType == 1 }
                val targetIndex = history.subtitleIndex
                if (targetIndex != null) {
                    // The saved subtitleIndex must equal an item's index field, so a saved index
                    // of 2 selects the item whose index is 2, not the third element. A null index
                    // or no match dispatches nothing and leaves the resume flag false.
                    val match = localItems.firstOrNull { it.index == targetIndex }
                    if (match != null) {
                        store.dispatch(
                            SelectSubtitleAction(
                                stats,
                                match.copy(autoResume = true)
                            )
                        )
                        // The flag is written onto a copy of the subtitle state read at the start
                        // of call, not the state after the select action.
                        store.dispatch(SetSubtitleStateReducer(state.subtitleState.copy(hasAutoResumeSubtitle = true)))
                    }
                }
            }

            3 -> {
                val fid = history.subtitleFid
                if (fid != null) {
                    // The history store maps the saved fid to a local path; a null or empty path
                    // ends this branch without any dispatch.
                    val localPath =
                        CloudServiceLocator.instance.getService(SubtitleHistoryStore::class)
                            .getLocalPath(fid)
                    if (!localPath.isNullOrEmpty()) {
                        (store as CloudPlayerItemStore).run {
                            val fileSize: Long = if (localPath.isEmpty()) 0L else {
                                val fileService = FileServiceHolder.service
                                FileUtils.resolvePath(localPath)
                                val fileHandle = localPath.fromPath()
                                // A missing file info yields a size of 0, and selection still
                                // proceeds with that size.
                                fileService.getFileInfo(fileHandle)?.size ?: 0L
                            }
                            this.dispatch(
                                SelectSubtitleAction(
                                    stats,
                                    SubtitleInfo().apply {
                                        this.fid = fid
                                        // A missing file name becomes an empty string.
                                        fileName = history.fileName ?: ""
                                        size = fileSize
                                        filePath = localPath
                                        autoResume = true
                                        subtitleType = 3
                                    }
                                )
                            )
                            this.dispatch(
                                SetSubtitleStateReducer(
                                    state.subtitleState.copy(
                                        hasAutoResumeSubtitle = true
                                    )
                                )
                            )

                        }
                    }
                }
            }

            4 -> {
                tryResumeIxvaTec(store, stats)
            }

            else -> {
                // Other types resume only with a non-blank taskId, so a null or whitespace-only
                // taskId leaves the state untouched.
                if (!history.taskId.isNullOrBlank()) {
                    tryResumeIxvaTec(store, stats)
                }
            }
        }
    }


    private suspend fun tryResumeIxvaTec(
        store: Store<CloudPlayerItemState>,
        playerStats: PlayerStats
    ) {
        val lastState = store.state.value
        val checkAIData = lastState.subtitleState.subtitleCheckAIData
        val ixvaTecService = (store as CloudPlayerItemStore).subtitleRepository.ixvaTecService
        // AI resume needs check data with at least one supported language; otherwise the method
        // returns without dispatching.
        if (checkAIData != null && !checkAIData.supportLanguages.isNullOrEmpty()) {
            AppLogger.info(
                "SubtitleMiddlewareAction",
                "try resume ai subtitle task=${store.state.value.subtitleState.subtitleHistoryData?.taskId}"
            )
            val result = ixvaTecService.resumeIxvaTec(
                subtitleState = store.state.value.subtitleState, data = checkAIData,
                fid = store.state.value.fid
            )
            // success is compared to true, so a null success takes the failure branch.
            if (result.success == true) {
                AppLogger.info(
                    "SubtitleMiddlewareAction",
                    "resume ai subtitle success " + result.data.translateLanguage
                )
                // Equal source and translate languages are treated as a plain AI subtitle:
                // translateLanguage is cleared to an empty string and bilingual is forced to 0.
                // For example, en and en gives an empty translateLanguage with bilingual 0, while
                // en and fr keeps fr and uses result.bilingual.
                val sameLanguage = result.data.sourceLanguage == result.data.translateLanguage
                val subtitleInfo = SubtitleInfo().apply {
                    aiInfo = SubtitleAIInfo().apply {
                        taskId = result.taskId
                        sourceLanguage = result.data.sourceLanguage
                        translateLanguage = if (sameLanguage) "" else result.data.translateLanguage
                        showType = "replay_auto"
                        bilingual = if (sameLanguage) 0 else result.bilingual
                    }
                    subtitleType = 4
                    val tip =
                        if (sameLanguage) "自动加载上次选择的AI字幕" else "自动加载上次选择的AI翻译字幕"
                    loadStartTime = System.currentTimeMillis()

                    // The tip text is attached only when the result already carries subtitle
                    // content. With no content and status 1, an effect shows a still-generating
                    // message instead. Any other status shows no tip.
                    if (!result.subtitle.isNullOrEmpty()) {
                        aiInfo?.loadTips = tip
                    } else if (result.data.status == 1) {
                        store.sendEffect(ShowSubtitleAiLoadStatusTips("AI字幕生成中"))
                    }
                }
                // This dispatch must come before getIxvaTecName and the type lookup below,
                // because both read selectedSubtitleInfo and the AI languages from the store.
                store.dispatch(
                    SetSubtitleStateReducer(
                        store.state.value.subtitleState.copy(
                            pendingSubtitleInfo = subtitleInfo,
                            aiSourceLanguage = subtitleInfo.aiInfo?.sourceLanguage,
                            aiTranslateLanguage = subtitleInfo.aiInfo?.translateLanguage,
                            hasAutoResumeSubtitle = true
                        )
                    )
                )
                // fileName is filled only after the first dispatch has stored the resumed
                // languages in state.
                subtitleInfo.fileName = store.state.value.subtitleState.getIxvaTecName()

                // update type
                val subtitleState = store.state.value.subtitleState
                // A when with a subject takes the first branch whose value equals the selected
                // task id, so if both the selected task id and transferTaskId are null, the type
                // is TYPE_SOURCE.
                val ixvaTecType = when (subtitleState.selectedSubtitleInfo?.aiInfo?.taskId) {
                    subtitleState.transferTaskId -> IxvaTecType.TYPE_SOURCE
                    subtitleState.translateTaskId -> IxvaTecType.TYPE_TRANSLATE
                    else -> IxvaTecType.TYPE_UNKNOWN
                }
                subtitleInfo.aiInfo?.ixvaTecType = ixvaTecType
                // The second dispatch stages the pending subtitle again, now with its file name
                // and type set.
                store.dispatch(
                    SetSubtitleStateReducer(
                        store.state.value.subtitleState.copy(
                            pendingSubtitleInfo = subtitleInfo
                        )
                    )
                )
            } else {
                // On failure, a non-empty taskId still stages a pending AI subtitle, but
                // hasAutoResumeSubtitle is not set, so a later call without reset can retry. An
                // empty taskId changes nothing.
                if (result.taskId.isNotEmpty()) {
                    val sameLanguage = result.data.sourceLanguage == result.data.translateLanguage
                    val subtitleInfo = SubtitleInfo().apply {
                        aiInfo = SubtitleAIInfo().apply {
                            taskId = result.taskId
                            // The source language comes from the one already stored in state,
                            // falling back to an empty string, rather than from the result.
                            sourceLanguage = store.state.value.subtitleState.aiSourceLanguage ?: ""
                            translateLanguage = result.data.translateLanguage
                            showType = "replay_auto"
                            bilingual = if (sameLanguage) 0 else result.bilingual
                        }
                        subtitleType = 4
                        loadStartTime = System.currentTimeMillis()
                    }
                    store.dispatch(
                        SetSubtitleStateReducer(
                            store.state.value.subtitleState.copy(
                                pendingSubtitleInfo = subtitleInfo,
                            )
                        )
                    )
                }
            }
        }
    }
}
